/*
 * Robolectric tests that move a CollectionActivity to the sample cover article and check the
 * overlay views it builds, then drive OverlayFactory and OverlayLifecycleDelegate directly. start
 * brings up the server and waits for the collection context and a focused controller. It then
 * keeps the focused element, its article and the factory in fields that every helper shares. build
 * stamps an id on an overlay and hands it to contentForOverlay with that context and item.
 * delegate wraps a built image view so that whatever the delegate schedules lands in a list the
 * test runs by hand, and onAutoStart only counts.
 */
package org.fenverel.adventistreview.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.VideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.articlemodel.*;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.content.overlays.*;
import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;
import org.fenverel.adventistreview.content.overlays.web.WebOverlayView;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class FitToScreenOverlaysTest
{
	/**
	 * Set in start before each test; the activity controller is also used later to pause, stop,
	 * restart and recreate the activity.
	 */
	private ActivityController<CollectionActivity> _controller;
	private CollectionActivity _activity;
	private CollectionFragment _fragment;
	private CollectionContext _context;
	private CollectionElement _item;
	private Article _article;
	private OverlayFactory _factory;

	@Before
	public void start() throws Exception
	{
		// The server is started before the activity is built, and the waits that follow poll until
		// the collection context and a focused controller exist.
		TestSupport.startServer();
		_controller = Robolectric.buildActivity( CollectionActivity.class ).setup();
		_activity = _controller.get();
		// The context may not exist right after setup(), so this polls for it before the fragment
		// is looked up.
		TestSupport.waitUntil( () -> _activity.getCollectionContext() != null );
		_fragment = (CollectionFragment) _activity.getSupportFragmentManager().findFragmentByTag( "CollectionFragment" );
		// getFocusedController can still be null here, and the fields below all read through it.
		TestSupport.waitUntil( () -> _fragment.getFocusedController() != null );
		_context = _activity.getCollectionContext();
		_item = _fragment.getFocusedController().getCollectionElement();
		// The cast assumes the first focused element is an Article; build passes this article to
		// the factory for every overlay.
		_article = (Article) _item.getContentElement();
		// The factory comes from the application graph, and build uses it for every overlay in
		// these tests.
		_factory = MainApplication.getApplication().getApplicationGraph().get( OverlayFactory.class );
	}

	private String focusedName()
	{
		// Reads the focused controller afresh on each call, so it reflects moves made by moveBy or
		// by an overlay's navto link.
		return _fragment.getFocusedController().getCollectionElement().getContentElement().getName();
	}

	/** Moves to the sample cover, a fit-to-screen article. */
	private void openCover()
	{
		// moveBy(1) steps one element forward from the first focused one; the other tests assume
		// the cover is then focused.
		_context.getCollectionViewController().moveBy( 1 );
		TestSupport.waitUntil( () -> "cover".equals( focusedName() ) );
	}

	/** The focused article's overlay view of this description, once it is built. */
	private View overlay( String description )
	{
		// Taken once, so the article must already be focused when this is called; the search only
		// looks inside this view.
		final View view = _fragment.getFocusedController().getView();
		final ArrayList<View> found = new ArrayList<View>();
		TestSupport.waitUntil( () -> {
			// The overlay may not be in the tree yet, so the search repeats until some view's
			// content description matches; only the first match is returned.
			view.findViewsWithText( found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION );
			return !found.isEmpty();
		} );
		return found.get( 0 );
	}

	@Test
	public void theSampleCoverBuildsItsTileOverlayViews()
	{
		openCover();
		// On the cover, the Badge overlay becomes an image view and the link becomes a button
		// view.
		assertTrue( overlay( "Badge" ) instanceof ImageOverlayView );
		final View link = overlay( "Read the welcome article" );
		assertTrue( link instanceof ButtonOverlayView );
		// In view: the binding service opens the hyperlink's uri on a click.
		assertTrue( link.performClick() );
		// The shadow records the started intent instead of launching it, so its data can be
		// compared with the hyperlink's uri.
		final Intent opened = shadowOf( _activity ).getNextStartedActivity();
		assertEquals( "http://127.0.0.1:8765/publication/sample/article/welcome/contents/index.html", opened.getDataString() );
	}

	@Test
	public void aNavtoLinkOfAnOverlayMovesTheFocus()
	{
		openCover();
		// A navto link moves the focus to the welcome article instead of starting an activity, so
		// no intent is recorded.
		assertTrue( overlay( "Back to the welcome article" ).performClick() );
		TestSupport.waitUntil( () -> "welcome".equals( focusedName() ) );
		assertNull( shadowOf( _activity ).getNextStartedActivity() );
	}

	/** A video overlay's view as its article shows it: in view and focused. */
	private VideoOverlayView showVideo( VideoOverlay video )
	{
		// Puts the delegate in view and then focus, the same pair used each time the video is
		// shown again.
		final VideoOverlayView view = (VideoOverlayView) build( video );
		view.getLifecycleDelegate().onInView();
		view.getLifecycleDelegate().onFocus();
		return view;
	}

	/** What the article's controller does to its overlays when the drawer moves the focus away. */
	private static void hide( VideoOverlayView view )
	{
		// Unfocus comes before exit far, the reverse of the order in showVideo.
		view.getLifecycleDelegate().onUnfocus();
		view.getLifecycleDelegate().onExitFar();
	}

	private static boolean playing( VideoOverlayView view )
	{
		// Reads the play state from the VideoView inside the overlay's layout.
		return ( (VideoView) view.findViewById( R.id.video_view ) ).isPlaying();
	}

	@Test
	public void aVideoPlayingWhenItsArticleWasHiddenPlaysAgainAndOneThatTheReaderPausedDoesNot()
	{
		final VideoOverlay video = new VideoOverlay();
		video.url = "clip.mp4";
		// showControls is set for the play/pause clicks below.
		video.showControls = true;
		final VideoOverlayView view = showVideo( video );
		// The reader starts playback with the play/pause control.
		view.findViewById( R.id.video_play_pause ).performClick();
		assertTrue( playing( view ) );
		hide( view );
		// After being hidden while playing, it plays again; the wait allows for playback resuming
		// after the show calls return.
		final VideoOverlayView shownAgain = showVideo( video );
		TestSupport.waitUntil( () -> playing( shownAgain ) );
		// This click pauses it, so after another hide and show it stays paused.
		shownAgain.findViewById( R.id.video_play_pause ).performClick();
		hide( shownAgain );
		assertFalse( playing( showVideo( video ) ) );
	}

	@Test
	public void theFactoryPicksTheViewByTypeAndReturnsNullWithoutAssetBoundsOrKnownType()
	{
		// An image overlay with an asset and no thumbnail gets a plain image view.
		assertTrue( build( image( raster( "a.png" ), null ) ) instanceof ImageOverlayView );
		final ImageOverlay described = image( raster( "a.png" ), raster( "t.png" ) );
		described.contentDescriptionForAutomation = "Automation";
		// With a thumbnail it becomes a crossfade view with a background layer and no viewport
		// layer, and contentDescriptionForAutomation becomes the view's content description.
		final CrossfadeOverlayView thumbnailed = (CrossfadeOverlayView) build( described );
		assertNotNull( thumbnailed.getBackgroundLayer() );
		assertNull( thumbnailed.getViewportLayer() );
		assertEquals( "Automation", thumbnailed.getContentDescription() );
		// A PDF asset gets center and viewport layers and no background layer instead.
		final CrossfadeOverlayView pdf = (CrossfadeOverlayView) build( image( new PdfAsset(), null ) );
		assertNull( pdf.getBackgroundLayer() );
		assertNotNull( pdf.getCenterLayer() );
		assertNotNull( pdf.getViewportLayer() );

		final HyperlinkOverlay hyperlink = new HyperlinkOverlay();
		hyperlink.uri = URI.create( "http://127.0.0.1:8765/x" );
		hyperlink.upStateAssetUri = "up.png";
		hyperlink.bounds = new Rect( 10, 10, 210, 50 );
		// A hyperlink becomes a button overlay with one click binding to its uri and no down
		// asset, and its uri also serves as the automation description. The normal asset is sized
		// from the bounds: 210 − 10 by 50 − 10 gives 200 by 40.
		final ButtonOverlay button = (ButtonOverlay) build( hyperlink ).getData();
		assertEquals( 1, button.bindings.size() );
		assertEquals( OnEventOverlayBinding.Type.CLICK, button.bindings.get( 0 ).type );
		assertEquals( hyperlink.uri, button.bindings.get( 0 ).action.uri );
		assertEquals( new Dimension( 200, 40 ), button.normalAsset.size );
		assertNull( button.downAsset );
		assertEquals( "http://127.0.0.1:8765/x", button.contentDescriptionForAutomation );

		// Each remaining overlay type maps to its own view class.
		assertTrue( build( new MultiStateOverlay() ) instanceof MultiStateOverlayView );
		assertTrue( build( new ButtonOverlay( "b" ) ) instanceof ButtonOverlayView );
		final WebviewOverlay web = new WebviewOverlay();
		web.url = "page.html";
		assertTrue( build( web ) instanceof WebOverlayView );
		assertTrue( build( new VideoOverlay() ) instanceof VideoOverlayView );
		assertTrue( build( new ScrollableFrameOverlay() ) instanceof ScrollableFrameOverlayView );
		assertTrue( build( new ImageSequenceOverlay() ) instanceof ImageSequenceOverlayView );
		assertTrue( build( new ImagePanOverlay() ) instanceof ImagePanOverlayView );
		assertTrue( build( new AudioOverlay() ) instanceof AudioOverlayView );

		// The factory returns null for an image with only a thumbnail, for a hyperlink whose
		// bounds are null, and for an Overlay subclass it does not know.
		assertNull( build( image( null, raster( "t.png" ) ) ) );
		hyperlink.bounds = null;
		assertNull( build( hyperlink ) );
		assertNull( build( new Overlay() {} ) );
	}

	@Test
	public void autoStartRunsOnceWhenInViewFocusedAndUnblockedAndTheBindingServiceHoldsTheOverlayNearOrInView()
	{
		// pending collects what the delegate schedules and starts counts onAutoStart calls;
		// nothing starts until the test runs a pending runnable itself.
		final List<Runnable> pending = new ArrayList<Runnable>();
		final int[] starts = { 0 };
		final OverlayLifecycleDelegate delegate = delegate( pending, starts );
		delegate.onInView();
		// With a blocker in place, focus schedules nothing; removing the blocker schedules exactly
		// one start.
		delegate.addVisibilityBlocker( this );
		delegate.onFocus();
		assertTrue( pending.isEmpty() );
		delegate.removeVisibilityBlocker( this );
		assertEquals( 1, pending.size() );
		// As in the cancel test, the delegate is put back in view before the scheduled start runs;
		// nothing cancelled it here, so it starts once.
		delegate.onInView();
		pending.get( 0 ).run();
		assertEquals( 1, starts[0] );
		// Once started, moving near and back keeps it from starting again until it is unfocused.
		delegate.onNear( 2, null );
		delegate.onInView();
		assertEquals( 1, pending.size() );

		final HyperlinkOverlay hyperlink = new HyperlinkOverlay();
		hyperlink.uri = URI.create( "http://127.0.0.1:8765/x" );
		hyperlink.bounds = new Rect( 0, 0, 10, 10 );
		final IOverlayView button = build( hyperlink );
		// This delegate gets the binding action service instead of a scheduler. performClick
		// returns false before onNear, true while near, and false again after onExitFar.
		final OverlayLifecycleDelegate bound = new OverlayLifecycleDelegate( button, new OverlayBindingActionService( null, _fragment ), new SignalFactory() );
		assertFalse( button.getView().performClick() );
		bound.onNear( 2, null );
		assertTrue( button.getView().performClick() );
		bound.onExitFar();
		assertFalse( button.getView().performClick() );
	}

	@Test
	public void nearFarExitAndFragmentStopCancelAPendingStartButAConfigurationChangeDoesNot()
	{
		final List<Runnable> pending = new ArrayList<Runnable>();
		final int[] starts = { 0 };
		final OverlayLifecycleDelegate delegate = delegate( pending, starts );
		delegate.onFocus();
		// Each pass goes in view while focused and then cancels by moving near, moving far,
		// pausing and stopping the activity, or exiting far.
		for( Runnable cancel : new Runnable[] { () -> delegate.onNear( 2, null ), () -> delegate.onFar( 2, null ), () -> _controller.pause().stop(), delegate::onExitFar } )
		{
			delegate.onInView();
			cancel.run();
			// Back in view before the pending start runs: only a cancel keeps it from starting.
			delegate.onInView();
			pending.remove( 0 ).run();
			assertEquals( 0, starts[0] );
		}
		// The activity is brought back after the stop case so the next delegate works with a
		// running activity.
		_controller.restart().resume();
		// The new delegate shares the same pending list and counter, which is still 0 here.
		final OverlayLifecycleDelegate rotated = delegate( pending, starts );
		rotated.onFocus();
		rotated.onInView();
		// recreate() stands for a configuration change; the last scheduled start still runs and
		// counts once.
		_controller.recreate();
		pending.remove( pending.size() - 1 ).run();
		assertEquals( 1, starts[0] );
	}

	private IOverlayView build( Overlay overlay )
	{
		// Every overlay gets the id o before the factory sees it; scale 1f and the null last
		// argument are the same for every build.
		overlay.id = "o";
		return _factory.contentForOverlay( _context, _item, _article, overlay, 1f, null );
	}

	private static ImageOverlay image( Asset asset, Asset thumbnail )
	{
		final ImageOverlay overlay = new ImageOverlay();
		overlay.asset = asset;
		overlay.thumbnail = thumbnail;
		return overlay;
	}

	private static Asset raster( String uri )
	{
		return new RasterAsset( uri, uri, null );
	}

	private OverlayLifecycleDelegate delegate( List<Runnable> pending, int[] starts )
	{
		// The delegate wraps a plain image overlay view and passes pending::add, so scheduled
		// starts wait in the list; onAutoStart is overridden to count instead of starting
		// anything.
		return new OverlayLifecycleDelegate( build( image( raster( "a.png" ), null ) ), true, 1, _context, pending::add, new SignalFactory() )
		{
			@Override
			public void onAutoStart()
			{
				starts[0]++;
			}
		};
	}
}
