/*
 * Starts the app under Robolectric and waits twice: first for the collection context, then for the
 * fragment's focused controller, which the element print reads through. Every drawer row is bound
 * into a fresh view holder and flattened to text by texts(), so rows that are not laid out are
 * printed too. Opening the drawer without animation and idling the looper once puts the drawer
 * into the drawn window. The decor view is then drawn into a bitmap of its own size.
 */
package org.fenverel.adventistreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.model.ContentElement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the local stand-in server, prints what the collection
 * screen shows and saves it, with the drawer open, as target/start-screen.png. Not a test: README's start command runs it
 * with -Dtest=StartApp.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		TestSupport.startServer();
		final CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null );
		final CollectionFragment fragment = (CollectionFragment) activity.getSupportFragmentManager().findFragmentByTag( "CollectionFragment" );
		// Without this wait getFocusedController() could still be null when the focused element is
		// read further down.
		TestSupport.waitUntil( () -> fragment.getFocusedController() != null );

		System.out.println( "Toolbar: " + ( (Toolbar) activity.findViewById( R.id.toolbar ) ).getTitle() );
		RecyclerView drawerList = activity.findViewById( R.id.drawer_list );
		RecyclerView.Adapter adapter = drawerList.getAdapter();
		for( int i = 0; i < adapter.getItemCount(); i++ )
		{
			// Creating and binding a holder per position gives each row's views independently of
			// what the RecyclerView has laid out.
			RecyclerView.ViewHolder holder = adapter.createViewHolder( drawerList, adapter.getItemViewType( i ) );
			adapter.bindViewHolder( holder, i );
			System.out.println( "Drawer row " + i + ": " + texts( holder.itemView ) );
		}
		ContentElement focused = fragment.getFocusedController().getCollectionElement().getContentElement();
		System.out.println( "Focused element: " + focused.getName() + " (" + focused.getTitle() + ")" );

		( (DrawerLayout) activity.findViewById( R.id.collection_drawer_layout ) ).openDrawer( GravityCompat.START, false );
		// A condition that is always true still idles the main looper once, so work queued by
		// opening the drawer runs before the window is drawn.
		TestSupport.waitUntil( () -> true );
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out width and height; a view that had not been
		// laid out would give zero here and createBitmap would throw.
		Bitmap bitmap = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
		root.draw( new Canvas( bitmap ) );
		File png = new File( "target/start-screen.png" );
		try( FileOutputStream out = new FileOutputStream( png ) )
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
		System.out.println( "Screenshot: " + png.getAbsolutePath() );
	}

	/**
	 * Flattens a view tree depth-first: a TextView gives its own text, a ViewGroup joins its
	 * children's non-empty texts with " | ", and any other view gives "". For example, a row
	 * holding an image and the labels "Home" and "3" gives "Home | 3".
	 */
	private static String texts( View view )
	{
		if( view instanceof TextView )
		{
			return ( (TextView) view ).getText().toString();
		}
		StringBuilder result = new StringBuilder();
		if( view instanceof ViewGroup )
		{
			for( int i = 0; i < ( (ViewGroup) view ).getChildCount(); i++ )
			{
				String text = texts( ( (ViewGroup) view ).getChildAt( i ) );
				// Empty results are skipped, so image-only children add neither text nor a stray
				// separator.
				if( !text.isEmpty() )
				{
					// The separator goes only between entries, never before the first one.
					result.append( result.length() > 0 ? " | " : "" ).append( text );
				}
			}
		}
		return result.toString();
	}
}
