/*
 * Checks that starting the app builds its dependency graph and brings up the collection screen.
 * The graph must hand out a SettingsService before any activity exists. A Robolectric-built
 * CollectionActivity must then get a collection context, a drawer, a toolbar, a drawer list with
 * more than two rows and a fragment tagged "CollectionFragment" attached to that same activity.
 * The local content server is started once per class, before any activity is built.
 */
package org.fenverel.adventistreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;

import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AppStartTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	@Test
	public void startBuildsTheGraphAndOpensTheCollectionScreen()
	{
		assertNotNull( MainApplication.getApplication().getApplicationGraph().get( SettingsService.class ) );
		final CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		// The collection context is set after setup returns, so the main looper is run until it
		// appears instead of being read at once.
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null );

		assertNotNull( activity.findViewById( R.id.drawer ) );
		assertTrue( activity.findViewById( R.id.toolbar ) instanceof Toolbar );
		RecyclerView drawerList = activity.findViewById( R.id.drawer_list );
		// The adapter may be attached or filled later than the context, so the wait re-checks both
		// the adapter and its count.
		TestSupport.waitUntil( () -> drawerList.getAdapter() != null && drawerList.getAdapter().getItemCount() > 2 );
		CollectionFragment fragment = (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag( "CollectionFragment" );
		assertNotNull( fragment );
		// The fragment must belong to this activity, not to one left over from an earlier start.
		assertEquals( activity, fragment.getActivity() );
	}
}
