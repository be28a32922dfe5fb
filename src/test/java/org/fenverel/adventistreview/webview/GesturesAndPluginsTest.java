/*
 * Tests the web view's touch handling, its JavaScript bridge and its plugin scripts under
 * Robolectric, on fresh views without starting an activity. Synthetic events go straight into the
 * page's central gesture detector. A two-finger spread must reach the target's onScale and never
 * its onScroll, and a later one-finger drag must reach onScroll. The bridge's api15CanScroll is
 * checked against a page that reports an X offset only. The engine's web view client must map
 * asset script paths and answer cordova_plugins.js requests.
 */
package org.fenverel.adventistreview.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.apache.cordova.CordovaPreferences;
import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;
import org.fenverel.adventistreview.collectionview.gesture.OnGestureListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class GesturesAndPluginsTest
{
	/**
	 * Event time shared by every event one test builds, raised by 20 before each event, so
	 * successive events are always later; JUnit makes a new instance per test, so each test starts
	 * again from 0.
	 */
	private long _time = 0;

	/**
	 * Makes one pointer per (x, y) pair with ids 0, 1, …; four floats give two pointers, and a
	 * trailing odd value is dropped by the integer division.
	 */
	private MotionEvent event( int action, float... xy )
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for( int i = 0; i < properties.length; i++ )
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event has down time 0, no meta or button state, precision 1 and device, edge
		// flags, source and flags 0; only time, action and pointers vary.
		return MotionEvent.obtain( 0, _time += 20, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 );
	}

	/**
	 * Gesture target that counts onScroll and onScale calls, so a test can tell which kind of
	 * gesture the detector recognised.
	 */
	static class Target extends GestureDetector.SimpleOnGestureListener implements OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
	{
		int scrolls, scales;

		@Override
		public boolean onUp( MotionEvent e )
		{
			return false;
		}

		@Override
		public boolean onScroll( MotionEvent e1, MotionEvent e2, float dx, float dy )
		{
			scrolls++;
			return true;
		}

		@Override
		public boolean onScaleBegin( ScaleGestureDetector detector )
		{
			// Returning true here lets the scale detector go on to call onScale for the rest of
			// the pinch.
			return true;
		}

		@Override
		public boolean onScale( ScaleGestureDetector detector )
		{
			scales++;
			return true;
		}

		@Override
		public void onScaleEnd( ScaleGestureDetector detector )
		{
		}
	}

	@Test
	public void twoPointersScaleWithoutScrollingAndOnePointerScrolls()
	{
		DpsSystemWebView page = new DpsSystemWebView( MainApplication.getAppContext() );
		MainApplication.getApplication().getApplicationGraph().inject( page );
		DpsGestureDetector detector = page._centralGestureDetector;
		Target target = new Target();
		// The supplier is called for the target, so the same counting instance receives every
		// callback.
		page._centralGestureListener.addTarget( () -> target, null );

		detector.onTouchEvent( event( MotionEvent.ACTION_DOWN, 200, 200 ) );
		// Pointer index 1 is packed into the action bits, so the second finger lands at (300, 300)
		// while the first stays at (200, 200).
		detector.onTouchEvent( event( MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 200, 300, 300 ) );
		for( int i = 1; i <= 5; i++ )
		{
			// Each step moves both fingers 30 px outward on each axis with the midpoint fixed at
			// (250, 250); at i = 5 they sit at (50, 50) and (450, 450), a spread from about 141 px
			// to 566 px with no pan.
			assertTrue( detector.onTouchEvent( event( MotionEvent.ACTION_MOVE, 200 - 30 * i, 200 - 30 * i, 300 + 30 * i, 300 + 30 * i ) ) );
		}
		assertTrue( detector.isScaling() && target.scales > 0 );
		assertEquals( 0, target.scrolls );
		// Lifting the second finger and then the first ends the pinch, so the next down starts a
		// separate gesture.
		detector.onTouchEvent( event( MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 450, 450 ) );
		detector.onTouchEvent( event( MotionEvent.ACTION_UP, 50, 50 ) );

		detector.onTouchEvent( event( MotionEvent.ACTION_DOWN, 200, 200 ) );
		assertTrue( detector.isDpsHandlingPointer() && !detector.isScaling() );
		// A 200 px vertical drag from a single finger, which must register as a scroll.
		detector.onTouchEvent( event( MotionEvent.ACTION_MOVE, 200, 400 ) );
		assertTrue( target.scrolls > 0 );
	}

	@Test
	public void bridgeAnswersCanScrollByTheDominantAxis()
	{
		// The page forces an X offset and no Y offset, so only these two answers shape
		// api15CanScroll below.
		DpsSystemWebView page = new DpsSystemWebView( MainApplication.getAppContext() )
		{
			@Override
			public boolean isOffsetX()
			{
				return true;
			}

			@Override
			public boolean isOffsetY()
			{
				return false;
			}
		};
		// Only the gesture collaborator is given; the other three constructor arguments stay null.
		DpsWebViewJavascriptInterface bridge = new DpsWebViewJavascriptInterface( null, null, new JavascriptEventToViewerGesture( page ), null );
		// The base case (5, 0, 4, 3) is true, and each variant that follows turns it false: a zero
		// first argument, a negated third, or equal third and fourth arguments.
		assertTrue( bridge.api15CanScroll( 5, 0, 4, 3 ) );
		assertFalse( bridge.api15CanScroll( 0, 0, 4, 3 ) );
		assertFalse( bridge.api15CanScroll( 5, 0, -4, 3 ) );
		assertFalse( bridge.api15CanScroll( 5, 5, 4, 4 ) );
	}

	@Test
	public void pluginScriptsAreServedFromTheWwwAssets() throws Exception
	{
		DpsSystemWebView page = new DpsSystemWebView( MainApplication.getAppContext() );
		// The client comes from an engine with default preferences, so it carries the engine's
		// plugin interceptor.
		DpsSystemWebViewClient client = new DpsSystemWebViewEngine( page, new CordovaPreferences() ).getWebViewClient();
		// An asset URL path under /android_asset/ maps to the asset path with that prefix removed.
		assertEquals( "www/cordova.js", client._pluginJSInterceptor.getPluginJSAssetPath( "/android_asset/www/cordova.js" ) );
		assertNull( client._pluginJSInterceptor.getPluginJSAssetPath( "/articles/welcome/index.js" ) );
		// Even under an article's file URL, cordova_plugins.js is answered by interception with
		// the plugin list module.
		String script = new String( client.shouldInterceptRequest( page, "file:///articles/welcome/cordova_plugins.js" ).getData().readAllBytes() );
		assertTrue( script.startsWith( "cordova.define('cordova/plugin_list'" ) );
	}
}
