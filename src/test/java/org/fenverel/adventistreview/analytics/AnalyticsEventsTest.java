/*
 * Checks the analytics events the app sends by reading them back from Robolectric's captured log
 * under the tag "ANALYTICS", where each event is one line starting with "state " or "action ".
 * Each test starts the collection screen and takes the event objects out of the controller factory
 * by reflection, so it can call trackView and trackClick directly on the root element, on drawer
 * elements or on hand-built elements. sent() returns and clears the captured log, so each call
 * sees only what happened since the previous call. Tests call it once up front to drop the startup
 * events.
 */
package org.fenverel.adventistreview.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.CollectionDescriptor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class AnalyticsEventsTest
{
	/**
	 * Set afresh by startApp before each test, from the activity built for that test.
	 */
	private CollectionContext _context;
	private CollectionEvents _collectionEvents;
	private CollectionElement _root;

	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	@Before
	public void startApp() throws Exception
	{
		final CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null );
		_context = activity.getCollectionContext();
		// Taking the factory's own instance means calls here share its state, such as a pending
		// ignoreNextView, with the screen.
		_collectionEvents = fromFactory( "_collectionEvents" );
		_root = _context.getCollectionElement();
	}

	/** One of the app's event singletons, as the controller factory holds it. */
	@SuppressWarnings( "unchecked" )
	private <T> T fromFactory( String fieldName ) throws Exception
	{
		Field field = ViewControllerFactory.class.getDeclaredField( fieldName );
		field.setAccessible( true );
		// Reads the named field from the factory of the current context; a wrong name throws
		// NoSuchFieldException.
		return (T) field.get( _context.getControllerFactory() );
	}

	/** The events sent since the last call. */
	private static List<String> sent()
	{
		List<String> events = new ArrayList<String>();
		// Other lines under the same tag are dropped, so only real events are counted.
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "ANALYTICS" ) )
		{
			if( item.msg.startsWith( "state " ) || item.msg.startsWith( "action " ) )
			{
				events.add( item.msg );
			}
		}
		// ShadowLog.clear drops every captured line, of all tags, not just the analytics ones.
		ShadowLog.clear();
		return events;
	}

	private CollectionElement drawerElement( int index )
	{
		// Indexes the viewable elements of the drawer collection's leading chunk, which must
		// already be loaded.
		return _context.getDrawerCollection().getLeadingChunk().getViewableElement( index );
	}

	@Test
	public void startSendsCollectionOpenThenCollectionView()
	{
		List<String> events = sent();
		// Startup also sends other state events; only the two collection events are kept, and they
		// must come in the order open, then view.
		events.removeIf( event -> !event.startsWith( "state Collection" ) );
		assertEquals( events.toString(), 2, events.size() );
		// The open count is kept with the collection, so it depends on the earlier starts in this run.
		assertTrue( events.get( 0 ), events.get( 0 ).matches( "state CollectionOpen page=Home .*data=\\{collectionName=home, collectionTitle=Home, collectionType=Collection, type=STATIC, openCount=\\d+\\}" ) );
		// The view event carries the same data as the open event but without openCount.
		assertTrue( events.get( 1 ), events.get( 1 ).matches( "state CollectionView page=Home .*data=\\{collectionName=home, collectionTitle=Home, collectionType=Collection, type=STATIC\\}" ) );
	}

	@Test
	public void viewIsSkippedOnceAfterIgnoreAndNeverSentForSearchAndMarksHome()
	{
		CollectionDescriptor descriptor = new CollectionDescriptor();
		descriptor.entityType = "search";
		descriptor.entityName = "found";
		// A collection of entity type "search" wrapping the home drawer element, at positions 0
		// and 0, with no further parts.
		CollectionElement inSearch = new CollectionElement( new Collection( descriptor ), drawerElement( 0 ).getContentElement(), 0, 0, null, null );
		sent();

		_collectionEvents.ignoreNextView();
		// This root view consumes the pending ignore and sends nothing.
		_collectionEvents.trackView( _root, _context );
		// A search view consumes a pending ignore too, and sends nothing itself.
		_collectionEvents.ignoreNextView();
		_collectionEvents.trackView( inSearch, _context );
		// A second search view with no ignore pending still sends nothing.
		_collectionEvents.trackView( inSearch, _context );
		// All four trackView calls together sent zero events.
		assertEquals( 0, sent().size() );
		_collectionEvents.trackView( _root, _context );
		// With no ignore left, the same root view is now sent, typed STATIC.
		assertTrue( sent().get( 0 ).contains( "type=STATIC" ) );

		// The drawer collection's first element is home.
		_collectionEvents.trackView( drawerElement( 0 ), _context );
		// The drawer's home element reports type HOME where the root reported STATIC.
		assertTrue( sent().get( 0 ).contains( "collectionName=home, collectionTitle=Home, collectionType=Collection, type=HOME" ) );
	}

	@Test
	public void clickTakesItsReferralFromTheParent()
	{
		sent();
		// Element 1 of the drawer is clicked with the root as its parent.
		_collectionEvents.trackClick( drawerElement( 1 ), _root );
		String click = sent().get( 0 );
		assertTrue( click, click.startsWith( "action CollectionClick " ) );
		assertTrue( click, click.contains( "nestedName=cover" ) );
		// Drawer index 1 is reported as nestedPosition=2.
		assertTrue( click, click.contains( "nestedPosition=2" ) );
		// The referral fields name the parent, home, and the gesture, CLICK.
		assertTrue( click, click.contains( "referralGesture=CLICK, referralName=home" ) );
	}

	@Test
	public void articleViewReportsAnArticleOrAnAd() throws Exception
	{
		// The focused sample article is reported once its content is in.
		TestSupport.waitUntil( () -> ShadowLog.getLogsForTag( "ANALYTICS" ).stream().anyMatch( item -> item.msg.startsWith( "state ArticleView" ) ) );
		// The first ArticleView event among those captured since startup; get() fails the test if
		// there is none.
		String article = sent().stream().filter( event -> event.startsWith( "state ArticleView" ) ).findFirst().get();
		assertTrue( article, article.startsWith( "state ArticleView page=Welcome " ) );
		assertTrue( article, article.contains( "articleName=welcome" ) );
		// An article event carries no ad fields.
		assertFalse( article, article.contains( "adName" ) );

		ArticleDescriptor descriptor = new ArticleDescriptor();
		descriptor.entityName = "offer";
		descriptor.title = "Offer";
		// With adType and adCategory set, the element is reported with ad fields and without the
		// article fields.
		descriptor.adType = "static";
		descriptor.adCategory = "travel";
		ArticleEvents articleEvents = fromFactory( "_articleEvents" );
		// The page name in the event comes from the descriptor's title, "Offer".
		articleEvents.trackView( new CollectionElement( _context.getCollection(), new Article( descriptor ), 0, 2, null, null ) );
		String ad = sent().get( 0 );
		assertTrue( ad, ad.startsWith( "state ArticleView page=Offer " ) );
		assertTrue( ad, ad.contains( "adName=offer, adTitle=Offer, adType=static, adCategory=travel" ) );
		assertFalse( ad, ad.contains( "articleName" ) );

		// An event without an element is skipped.
		articleEvents.trackView( null );
		// A null element sends nothing, not even an empty event.
		assertEquals( 0, sent().size() );
	}

	private String focused()
	{
		// The name of the content element the fragment has focus on; the chain throws if nothing
		// is focused yet.
		return _context.getFragment().getFocusedController().getCollectionElement().getContentElement().getName();
	}

	@Test
	public void articleEventsNameTheArticlesCollectionAfterANestedCollectionWasVisited()
	{
		// The browse page of the nested collection "more" makes it the current collection.
		_context.getCollectionViewController().moveBy( 2 );
		// Moving two pages on from the start lands on the collection "more".
		TestSupport.waitUntil( () -> "more".equals( focused() ) );
		sent();
		// One page back lands on the cover article; the wait ends once its ArticleView has been
		// sent.
		_context.getCollectionViewController().moveBy( -1 );
		TestSupport.waitUntil( () -> ShadowLog.getLogsForTag( "ANALYTICS" ).stream().anyMatch( item -> item.msg.startsWith( "state ArticleView page=Cover " ) ) );
		// Leaving the free article reports its preview.
		_context.getCollectionViewController().moveBy( 1 );
		// Moving forward again leaves the cover article for "more".
		TestSupport.waitUntil( () -> "more".equals( focused() ) );
		List<String> events = sent();
		// Only article views and previews are kept; leaving "cover" must give exactly one of each.
		events.removeIf( event -> !event.startsWith( "state ArticleView" ) && !event.startsWith( "action ArticlePreview" ) );
		assertEquals( events.toString(), 2, events.size() );
		for( String event : events )
		{
			// Both events name collectionName=home, not "more", even though "more" had become the
			// current collection.
			assertTrue( event, event.contains( "articleName=cover" ) && event.contains( "collectionName=home" ) );
		}
	}

	@Test
	public void optedOutSendsNothing()
	{
		AnalyticsTracker tracker = MainApplication.getApplication().getApplicationGraph().get( AnalyticsTracker.class );
		// With privacy status false, trackView sends nothing.
		tracker.setPrivacyStatus( false );
		sent();
		_collectionEvents.trackView( _root, _context );
		assertEquals( 0, sent().size() );
		// Opting back in makes the very same call send one event again.
		tracker.setPrivacyStatus( true );
		_collectionEvents.trackView( _root, _context );
		assertEquals( 1, sent().size() );
	}
}
