package org.fenverel.adventistreview;
import java.io.File;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.stubs.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith( RobolectricTestRunner.class )
public class TmpOffline {
	@Test public void t() throws Exception {
		StandInServer server = new StandInServer( 8765, new File( "stubs/content" ) );
		server.start();
		final CollectionActivity a = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		TestSupport.waitUntil( () -> a.getCollectionContext() != null && a.getCollectionContext().getFragment().getFocusedController() != null && a.getCollectionContext().getFragment().getFocusedController().getView().getChildCount() > 0 );
		server.stop();
		final CollectionActivity b = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		Thread.sleep(3000); TestSupport.waitUntil( () -> true );
		System.out.println("OFFLINE context=" + b.getCollectionContext());
	}
}
