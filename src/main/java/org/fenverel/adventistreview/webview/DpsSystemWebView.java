package org.fenverel.adventistreview.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureListener;
import org.apache.cordova.engine.SystemWebView;

/**
 * The web view of this app's Cordova engine. It carries the page's bridge (DpsWebViewJavascriptInterface
 * under the name {@link #JS_INTERFACE_NAME}) and keeps the touch state that the bridge's gesture
 * handling needs: the latest down and up events, the latest raw position and which side owns the
 * current gesture. Once the central detector owns a gesture, the web view's own touches go to it.
 */
public class DpsSystemWebView extends SystemWebView implements IHtmlContract
{
	/** The page calls the bridge as window.dpsBridge.openInNewWindow(href), jsEvent(...), api15CanScroll(...). */
	public static final String JS_INTERFACE_NAME = "dpsBridge";

	@Inject
	DpsGestureDetector _centralGestureDetector;
	@Inject
	DpsGestureListener _centralGestureListener;

	private DpsWebViewContext _context;
	private volatile GestureTarget _gestureTarget = GestureTarget.UNKNOWN;
	private MotionEvent _latestDownEvent = null;
	private MotionEvent _latestUpEvent = null;
	private volatile float _latestX = 0;
	private volatile float _latestY = 0;
	private final List<DpsAbstractWebView.ScrollListener> _scrollListeners = new CopyOnWriteArrayList<DpsAbstractWebView.ScrollListener>();

	public DpsSystemWebView( Context context )
	{
		super( context );
	}

	/** Applies the context's settings and registers the page's bridge. Call once, before init. */
	public void setContext( DpsWebViewContext context )
	{
		MainApplication.getApplication().getApplicationGraph().inject( this );
		_context = context;
		final IDpsWebViewSetting setting = context.getSetting();
		if( setting.useTransparentBackground() )
		{
			setBackgroundColor( Color.TRANSPARENT );
		}
		getSettings().setUseWideViewPort( setting.scaleContentToFit() );
		getSettings().setLoadWithOverviewMode( setting.scaleContentToFit() );
		addJavascriptInterface( new DpsWebViewJavascriptInterface( setting.getCollectionContext(), setting.getContentElement(), new JavascriptEventToViewerGesture( this ), setting.getWebViewId() ), JS_INTERFACE_NAME );
	}

	public DpsWebViewContext getDpsWebViewContext()
	{
		return _context;
	}

	/** Viewer gestures (paging, taps) apply to every web view but a dialog's. */
	@Override
	public boolean isViewerNavigationEnabled()
	{
		return _context.getSetting().getWebViewType() != IDpsWebViewSetting.WebViewType.DIALOG;
	}

	public GestureTarget getGestureTarget()
	{
		return _gestureTarget;
	}

	/** The central listener asks this web view's content first while the central detector owns the gesture. */
	public void setGestureTarget( GestureTarget gestureTarget )
	{
		_gestureTarget = gestureTarget;
		if( gestureTarget == GestureTarget.CENTRAL )
		{
			_centralGestureListener.addTarget( _context.getGestureListenerHolder(), _context.getDoubleTapListenerHolder() );
		}
		else
		{
			_centralGestureListener.removeTarget( _context.getGestureListenerHolder(), _context.getDoubleTapListenerHolder() );
		}
	}

	/** The latest down event, once: the caller owns (and recycles) it. */
	public synchronized MotionEvent retrieveLatestDownEventForConsumption()
	{
		final MotionEvent event = _latestDownEvent;
		_latestDownEvent = null;
		return event;
	}

	/** The latest up event, once: the caller owns (and recycles) it. */
	public synchronized MotionEvent retrieveLatestUpEventForConsumption()
	{
		final MotionEvent event = _latestUpEvent;
		_latestUpEvent = null;
		return event;
	}

	/** Raw (screen) x of the latest touch. */
	public float getLatestX()
	{
		return _latestX;
	}

	public float getLatestY()
	{
		return _latestY;
	}

	/** Whether the page is wider than the view, so it can be moved sideways. */
	public boolean isOffsetX()
	{
		return computeHorizontalScrollRange() > computeHorizontalScrollExtent();
	}

	/** Whether the page is taller than the view. */
	public boolean isOffsetY()
	{
		return computeVerticalScrollRange() > computeVerticalScrollExtent();
	}

	/** Hands an event to the web view's own touch handling, bypassing the gesture routing. */
	public boolean consumeTouchEvent( MotionEvent event )
	{
		return super.onTouchEvent( event );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( _context != null && _context.getCallback().rejectOnTouchEvent( event ) )
		{
			return false;
		}

		_latestX = event.getRawX();
		_latestY = event.getRawY();
		final int action = event.getActionMasked();
		synchronized( this )
		{
			if( action == MotionEvent.ACTION_DOWN )
			{
				_latestDownEvent = replace( _latestDownEvent, event );
				_latestUpEvent = replace( _latestUpEvent, null );
			}
			else if( action == MotionEvent.ACTION_UP )
			{
				_latestUpEvent = replace( _latestUpEvent, event );
			}
		}
		if( action == MotionEvent.ACTION_DOWN && _context != null )
		{
			// A new gesture starts undecided, and the central detector may take it over while the
			// pointer is down (until the page's touchend ends it there).
			setGestureTarget( GestureTarget.UNKNOWN );
			_centralGestureDetector.setDpsHandlingPointer( true );
		}

		// The page's touchend reports the end of a gesture the central detector owns.
		if( _gestureTarget == GestureTarget.CENTRAL && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL )
		{
			final MotionEvent screenEvent = MotionEvent.obtain( event );
			screenEvent.setLocation( event.getRawX(), event.getRawY() );
			_centralGestureDetector.onTouchEvent( screenEvent );
			screenEvent.recycle();
			return true;
		}
		return super.onTouchEvent( event );
	}

	private static MotionEvent replace( MotionEvent old, MotionEvent event )
	{
		if( old != null )
		{
			old.recycle();
		}
		return event != null ? MotionEvent.obtain( event ) : null;
	}

	public void addScrollListener( DpsAbstractWebView.ScrollListener listener )
	{
		_scrollListeners.add( listener );
	}

	public void removeScrollListener( DpsAbstractWebView.ScrollListener listener )
	{
		_scrollListeners.remove( listener );
	}

	/** Reports the scroll to the callback, and to the scroll listeners when it reached an end of the page. */
	@Override
	protected void onScrollChanged( int l, int t, int oldl, int oldt )
	{
		super.onScrollChanged( l, t, oldl, oldt );
		if( _context == null )
		{
			return;
		}
		_context.getCallback().onScrollChanged( l, t, oldl, oldt );

		DpsAbstractWebView.Direction direction = DpsAbstractWebView.Direction.NONE;
		if( t > oldt && !canScrollVertically( 1 ) )
		{
			direction = DpsAbstractWebView.Direction.DOWN;
		}
		else if( t < oldt && !canScrollVertically( -1 ) )
		{
			direction = DpsAbstractWebView.Direction.UP;
		}
		else if( l > oldl && !canScrollHorizontally( 1 ) )
		{
			direction = DpsAbstractWebView.Direction.RIGHT;
		}
		else if( l < oldl && !canScrollHorizontally( -1 ) )
		{
			direction = DpsAbstractWebView.Direction.LEFT;
		}
		if( direction != DpsAbstractWebView.Direction.NONE )
		{
			for( DpsAbstractWebView.ScrollListener listener : _scrollListeners )
			{
				listener.onScrollEnd( direction );
			}
		}
	}

	/** A content that acts visible keeps its page running while its window is hidden. */
	@Override
	protected void onWindowVisibilityChanged( int visibility )
	{
		final boolean actingVisible = _context != null && _context.getVisibilityOverrider().actingVisible();
		super.onWindowVisibilityChanged( actingVisible ? View.VISIBLE : visibility );
	}

	@Override
	public void destroy()
	{
		if( _context != null )
		{
			setGestureTarget( GestureTarget.UNKNOWN );
		}
		synchronized( this )
		{
			_latestDownEvent = replace( _latestDownEvent, null );
			_latestUpEvent = replace( _latestUpEvent, null );
		}
		super.destroy();
	}
}
