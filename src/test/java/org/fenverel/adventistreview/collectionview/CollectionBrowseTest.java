/*
 * Drives CollectionActivity in Robolectric against the local test server, which is started before
 * each test. The tests cover drawer rows, focus moves across page boundaries, banner and
 * nested-collection cards, swipe gestures, paged chunk loading and merging, pinning-mode scroll
 * positions and failure codes. Each test goes through `start`, which builds the activity and waits
 * for a focused controller. `focused`, `rows` and `names` read the focused name, the drawer's
 * bound row texts and a chunk's elements with their indices. `loadMore` runs a chunk load inside
 * an Operation on the current thread, so the load holds the chunk's modification key, the way the
 * app does.
 */
package org.fenverel.adventistreview.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.ViewerExceptionCode;
import org.fenverel.adventistreview.collectionview.controller.BrowseViewController;
import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewController;
import org.fenverel.adventistreview.collectionview.controller.NavigationController;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.LoadMoreOption;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.webview.InAppBrowserFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class CollectionBrowseTest
{
	/**
	 * Element path of the second page of the home collection. It is passed as EXTRA_ELEMENT_PATH
	 * to open on that page, and to PagedChunk.loadAt to build a chunk around it.
	 */
	private static final String PAGE_2 = "publication/sample/collection/home/elements/2";

	@Before
	public void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	@Test
	public void drawerListsTheFirstPageAndBrowsingPastItLoadsTheNext()
	{
		CollectionActivity activity = start( new Intent() );
		RecyclerView drawer = activity.findViewById( R.id.drawer_list );
		// Only the first page is loaded at start, so the drawer holds its two articles followed by
		// the two fixed rows.
		assertEquals( "[Welcome, Cover, Sign in, Settings]", rows( drawer ).toString() );
		assertEquals( "welcome", focused( activity ) );

		// Tapping the drawer row at adapter position 1 ("Cover") moves focus to that element.
		drawer.findViewHolderForAdapterPosition( 1 ).itemView.performClick();
		assertEquals( "cover", focused( activity ) );
		// Cover is the last element of page 1, so moving forward from it has to fetch page 2
		// before focus can reach "more".
		activity.getCollectionContext().getCollectionViewController().moveBy( 1 );
		TestSupport.waitUntil( () -> "more".equals( focused( activity ) ) );
		// "more" is a nested collection, so it is shown by a browse controller rather than an
		// article controller.
		assertTrue( activity.getCollectionContext().getFragment().getFocusedController() instanceof BrowseViewController );
		// Merging page 2 adds exactly one drawer row, taking the count from 4 to 5.
		TestSupport.waitUntil( () -> rows( drawer ).size() == 5 );
		RecyclerView cards = activity.findViewById( R.id.browse_list );
		TestSupport.waitUntil( () -> "[Reader notes, Subscribe to the Review]".equals( rows( cards ).toString() ) );
	}

	/** The browse page of the nested collection "more", once its two cards are in. */
	private static RecyclerView moreCards( CollectionActivity activity )
	{
		// Searches inside the focused controller's own view, so it finds that page's card list,
		// not another browse_list in the activity. It then waits because the two cards arrive
		// asynchronously.
		RecyclerView cards = activity.getCollectionContext().getFragment().getFocusedController().getView().findViewById( R.id.browse_list );
		TestSupport.waitUntil( () -> cards.getAdapter().getItemCount() == 2 );
		return cards;
	}

	/** Binds the card at this position and taps it; its view. */
	private static View tapCard( RecyclerView cards, int position )
	{
		// The holder is created and bound by hand, so the card is tapped without depending on the
		// RecyclerView's layout having produced it.
		RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder( cards, cards.getAdapter().getItemViewType( position ) );
		cards.getAdapter().bindViewHolder( holder, position );
		holder.itemView.performClick();
		return holder.itemView;
	}

	@Test
	public void aBannerCardShowsItsImageAndATapReportsItAndOpensItsLink()
	{
		// The entity name together with the page path makes the activity load page 2 directly and
		// focus "more".
		CollectionActivity activity = start( new Intent().putExtra( CollectionActivity.EXTRA_ENTITY_NAME, "more" ).putExtra( CollectionActivity.EXTRA_ELEMENT_PATH, PAGE_2 ) );
		// Clearing the log means the analytics check below can only match an entry written by this
		// tap.
		ShadowLog.clear();
		// Position 1 is the banner card; the tap must log a BannerClick action that names the
		// banner "promo".
		ImageView image = tapCard( moreCards( activity ), 1 ).findViewById( R.id.banner_image );
		assertTrue( ShadowLog.getLogsForTag( "ANALYTICS" ).stream().anyMatch( item -> item.msg.startsWith( "action BannerClick " ) && item.msg.contains( "bannerName=promo" ) ) );
		// The tap opens its link in an InAppBrowserFragment, added under this tag; its WebView
		// must have loaded the test server's subscribe page.
		TestSupport.waitUntil( () -> activity.getSupportFragmentManager().findFragmentByTag( "InAppBrowserFragment" ) != null );
		InAppBrowserFragment browser = (InAppBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag( "InAppBrowserFragment" );
		TestSupport.waitUntil( () -> browser.getView() != null );
		assertEquals( "http://127.0.0.1:8765/subscribe.html", shadowOf( (WebView) browser.getView() ).getLastLoadedUrl() );
		// The banner image loads asynchronously, so its drawable is awaited rather than asserted
		// at once.
		TestSupport.waitUntil( () -> image.getDrawable() != null );
		// Opening the link leaves collection focus unchanged.
		assertEquals( "more", focused( activity ) );
	}

	@Test
	public void aCardOfTheNestedCollectionOpensThatCollectionAtItsArticle()
	{
		CollectionActivity activity = start( new Intent().putExtra( CollectionActivity.EXTRA_ENTITY_NAME, "more" ).putExtra( CollectionActivity.EXTRA_ELEMENT_PATH, PAGE_2 ) );
		// Card 0 belongs to the nested collection; tapping it fires an Intent for a new
		// CollectionActivity, which is taken from the shadow and started like any other.
		tapCard( moreCards( activity ), 0 );
		CollectionActivity nested = start( shadowOf( activity ).getNextStartedActivity() );
		// The new activity opens at the card's article "notes". Its toolbar shows the nested
		// collection's title, and its drawer lists that collection's own element plus the fixed
		// rows.
		assertEquals( "notes", focused( nested ) );
		assertEquals( "More to read", ( (Toolbar) nested.findViewById( R.id.toolbar ) ).getTitle().toString() );
		TestSupport.waitUntil( () -> "[Reader notes, Sign in, Settings]".equals( rows( nested.findViewById( R.id.drawer_list ) ).toString() ) );
		// The article counts as displayed once the controller's view has at least one child.
		TestSupport.waitUntil( () -> nested.getCollectionContext().getFragment().getFocusedController().getView().getChildCount() > 0 );
	}

	/** A swipe on the collection screen from (fromX, fromY) to (toX, toY) in 40 ms. */
	private static void fling( CollectionActivity activity, float fromX, float fromY, float toX, float toY )
	{
		// Every event shares this down time, so the dispatcher sees the moves and the up as one
		// gesture.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent( MotionEvent.obtain( down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0 ) );
		for( int step = 1; step <= 4; step++ )
		{
			// Steps 1 to 3 send moves and step 4 the up, 10 ms apart, each a further quarter of
			// the way. For 280→40 the x values are 220, 160, 100 and 40.
			activity.dispatchTouchEvent( MotionEvent.obtain( down, down + step * 10, step < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
					fromX + ( toX - fromX ) * step / 4, fromY + ( toY - fromY ) * step / 4, 0 ) );
		}
		TestSupport.waitUntil( () -> true );
	}

	@Test
	public void aHorizontalFlingMovesToTheNextOrPreviousElementButNotPastTheEnd()
	{
		CollectionActivity activity = start( new Intent() );
		// Starts from welcome and steps forward to cover, so the flings below begin at a known
		// element.
		activity.getCollectionContext().getCollectionViewController().moveBy( 1 );
		TestSupport.waitUntil( () -> "cover".equals( focused( activity ) ) );
		// A right-to-left swipe moves forward, from cover to "more".
		fling( activity, 280, 300, 40, 300 );
		TestSupport.waitUntil( () -> "more".equals( focused( activity ) ) );
		// At "more" neither a further right-to-left swipe nor the vertical swipe that follows (x
		// fixed at 160, y 150→420) changes the focus.
		fling( activity, 280, 300, 40, 300 );
		fling( activity, 160, 150, 160, 420 );
		assertEquals( "more", focused( activity ) );
		// A left-to-right swipe moves back to cover.
		fling( activity, 40, 300, 280, 300 );
		TestSupport.waitUntil( () -> "cover".equals( focused( activity ) ) );
	}

	@Test
	public void loadAtOpensOnItsPageAndPreviousPrependsAndReanchors()
	{
		CollectionActivity activity = start( new Intent().putExtra( CollectionActivity.EXTRA_ENTITY_NAME, "more" ).putExtra( CollectionActivity.EXTRA_ELEMENT_PATH, PAGE_2 ) );
		assertEquals( "more", focused( activity ) );
		CollectionViewController controller = activity.getCollectionContext().getCollectionViewController();
		// Moving back from the first element of page 2 fetches page 1.
		controller.moveBy( -1 );
		TestSupport.waitUntil( () -> "cover".equals( focused( activity ) ) );
		CollectionScrollPosition position = controller.getScrollPositionManager().getScrollPosition();
		// Page 1 is prepended to the same chunk and indices are renumbered from 0, so cover is now
		// at index 1 and the position is re-anchored to it.
		assertEquals( 1, position.getFocusIndex() );
		assertEquals( "[welcome 0, cover 1, more 2, promo 3]", names( (PagedChunk) position.getChunk() ) );
		// The earlier page is merged into the existing chunk instead of starting a second one.
		assertEquals( 1, activity.getCollectionContext().getCollection().getChunks().getChunks().size() );
		TestSupport.waitUntil( () -> rows( activity.findViewById( R.id.drawer_list ) ).size() == 5 );
	}

	@Test
	public void managerFollowsTheChunkItsChunkIsMergedInto() throws Throwable
	{
		CollectionActivity activity = start( new Intent() );
		Collection home = activity.getCollectionContext().getCollection();
		CollectionScrollPositionManager manager = activity.getCollectionContext().getCollectionViewController().getScrollPositionManager();
		// A second chunk around page 2, created beside the home collection's leading chunk, which
		// holds page 1.
		PagedChunk around = home.getChunks().createChunk( PagedChunk.loadAt( PAGE_2 ) );

		// A null failure means the previous-page load succeeded.
		assertEquals( null, loadMore( around, LoadMoreOption.PREV ) );
		assertEquals( "[welcome 0, cover 1, more 2, promo 3]", names( around ) );
		// Loading page 1 into `around` merges the two chunks, leaving one in the collection.
		assertEquals( 1, home.getChunks().getChunks().size() );
		CollectionScrollPosition position = manager.getScrollPosition();
		// The manager's position started on the leading chunk and must now point at `around`,
		// keeping welcome as the focus. Three of the four elements count as viewable.
		assertSame( around, position.getChunk() );
		assertEquals( "welcome", position.getFocusEntityName() );
		assertEquals( 3, position.getViewableElements().size() );
		assertEquals( "welcome", focused( activity ) );
	}

	@Test
	public void pinningModeSettersThrow()
	{
		CollectionContext context = start( new Intent() ).getCollectionContext();
		// A separate manager built in PINNING mode over the current element and collection. Its
		// position is fixed, so every setter must refuse.
		CollectionScrollPositionManager manager = context.getControllerFactory().createCollectionScrollPositionManager( context.getCollectionElement(),
				context.getCollection(), CollectionScrollPositionManager.ScrollPositionManagerMode.PINNING, false );
		NavigationController.ScrollDescriptor descriptor = new NavigationController.ScrollDescriptor( this, false );
		List<Runnable> setters = new ArrayList<Runnable>();
		// The three overloads set the position by entity name, by element and by a whole position
		// object; each must throw IllegalStateException.
		setters.add( () -> manager.setScrollPosition( "cover", descriptor ) );
		setters.add( () -> manager.setScrollPosition( manager.getScrollPosition().getViewableElements().get( 1 ), descriptor, false ) );
		setters.add( () -> manager.setScrollPosition( manager.getScrollPosition(), descriptor, true, true ) );
		for( Runnable setter : setters )
		{
			try
			{
				setter.run();
				fail( "set in pinning mode" );
			}
			catch( IllegalStateException expected )
			{
			}
		}
		// The element's position reset leaves the pinned one as it was.
		CollectionScrollPosition pinned = manager.getScrollPosition();
		// Resetting the collection element's own scroll position is a separate path from the
		// manager's setters.
		context.getCollectionElement().setScrollPosition( null, null, true );
		assertSame( pinned, manager.getScrollPosition() );
	}

	@Test
	public void failuresCarryTheirCodes() throws Throwable
	{
		CollectionActivity activity = start( new Intent() );
		// A page the server does not have gives NOT_FOUND from loadAt. An HTML page where JSON is
		// expected gives PARSE_ERROR.
		assertEquals( ViewerExceptionCode.NOT_FOUND, loadAtFailure( "publication/sample/collection/home/elements/9" ) );
		assertEquals( ViewerExceptionCode.PARSE_ERROR, loadAtFailure( "privacy.html" ) );

		PagedChunk chunk = activity.getCollectionContext().getCollection().getLeadingChunk();
		// The same missing page, reached as the next page of a loaded chunk, reports BAD_RESPONSE
		// instead.
		chunk.setNextPage( "publication/sample/collection/home/elements/9" );
		assertEquals( ViewerExceptionCode.BAD_RESPONSE, ( (DistributionException) loadMore( chunk, LoadMoreOption.NEXT ) ).getCode() );
		try
		{
			// Calling loadMore without the chunk's key is refused with IllegalArgumentException.
			chunk.loadMore( null, LoadMoreOption.NEXT );
			fail( "loaded without the key" );
		}
		catch( IllegalArgumentException expected )
		{
		}

		// Downloads page 2's descriptor directly through the activity's entity factory so it can
		// be edited before a chunk is built from it.
		ElementsDescriptor page = activity._entityFactory.downloadElements( PAGE_2, VersionedEntityMimeTypes.VIEW_ELEMENTS );
		// With the cardTemplate link gone from its second element, createChunk keeps only "more",
		// at index 0.
		page.elements.get( 1 ).links.remove( "cardTemplate" );
		assertEquals( "[more 0]", names( activity.getCollectionContext().getCollection().getChunks().createChunk( page ) ) );
	}

	/**
	 * Returns the code of the DistributionException thrown by loadAt. It returns null if loadAt
	 * succeeds, so the caller's assertEquals then fails showing null.
	 */
	private static ViewerExceptionCode loadAtFailure( String path ) throws Throwable
	{
		try
		{
			PagedChunk.loadAt( path );
		}
		catch( DistributionException e )
		{
			return e.getCode();
		}
		return null;
	}

	/** Loads a page into the chunk the way the app does, holding the chunk's modification key; the failure or null. */
	private static Throwable loadMore( final PagedChunk chunk, final LoadMoreOption option ) throws Exception
	{
		// Anonymous operation whose work is a single loadMore, bracketed by register and complete.
		Operation<Void> operation = new Operation<Void>( true )
		{
			@Override
			protected void doWork() throws Throwable
			{
				// Registering gives this operation the chunk's modification key, which loadMore
				// requires as `_key`.
				chunk.registerOperation( this );
				try
				{
					chunk.loadMore( _key, option );
				}
				finally
				{
					// Releases the key even when loadMore throws, so the chunk is not left held by
					// a finished operation.
					chunk.operationComplete( this );
				}
			}
		};
		// Runs on the current thread, so the failure can be read as soon as start returns.
		operation.start( Operation.CURRENT_THREAD );
		return operation.getFailure();
	}

	private static CollectionActivity start( Intent intent )
	{
		// setup() takes the activity through create, start and resume. The collection context and
		// focused controller appear later, hence the wait.
		CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class, intent ).setup().get();
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null && activity.getCollectionContext().getFragment().getFocusedController() != null );
		return activity;
	}

	private static String focused( CollectionActivity activity )
	{
		return activity.getCollectionContext().getFragment().getFocusedController().getCollectionElement().getContentElement().getName();
	}

	private static String names( PagedChunk chunk )
	{
		List<String> names = new ArrayList<String>();
		// The element's index is printed next to its name so that re-anchoring after a merge shows
		// up in the string.
		for( CollectionElement element : chunk.getElementsClone() )
		{
			names.add( element.getContentElement().getName() + " " + element.getIndex() );
		}
		return names.toString();
	}

	/**
	 * Package-private so LaterStartTest can read the drawer the same way.
	 */
	static List<String> rows( RecyclerView drawer )
	{
		List<String> rows = new ArrayList<String>();
		RecyclerView.Adapter adapter = drawer.getAdapter();
		for( int i = 0; i < adapter.getItemCount(); i++ )
		{
			// Each row is created and bound by hand for its view type, then its text1 label is
			// read. This gives every item's text regardless of which rows the RecyclerView has
			// laid out.
			RecyclerView.ViewHolder holder = adapter.createViewHolder( drawer, adapter.getItemViewType( i ) );
			adapter.bindViewHolder( holder, i );
			rows.add( ( (TextView) holder.itemView.findViewById( R.id.text1 ) ).getText().toString() );
		}
		return rows;
	}
}
