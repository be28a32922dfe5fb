package org.fenverel.adventistreview.webview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.fenverel.adventistreview.collectionview.gesture.OnGestureListener;

/**
 * The web view's part in the central gesture handling: a scroll or fling that started on the web
 * view moves its page while the page can still move that way, and is left to the other targets
 * otherwise. Taps are left to the other targets.
 */
public class DpsWebViewGestureListener implements OnGestureListener, GestureDetector.OnDoubleTapListener
{
	private final DpsAbstractWebView _webView;

	public DpsWebViewGestureListener( DpsAbstractWebView webView )
	{
		_webView = webView;
	}

	/** The page view when it may be moved, else null. */
	private View movableView()
	{
		return _webView.isUserInteractionEnabled() ? _webView.getView() : null;
	}

	/** Whether the page can move by (dx, dy), judged on the larger of the two. */
	private static boolean canMove( View view, float dx, float dy )
	{
		if( Math.abs( dx ) > Math.abs( dy ) )
		{
			return view.canScrollHorizontally( dx > 0 ? 1 : -1 );
		}
		return dy != 0 && view.canScrollVertically( dy > 0 ? 1 : -1 );
	}

	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
	{
		View view = movableView();
		if( view != null && canMove( view, distanceX, distanceY ) )
		{
			view.scrollBy( (int) distanceX, (int) distanceY );
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
	{
		View view = movableView();
		// A fling moves the page against the finger's velocity.
		if( view instanceof WebView && canMove( view, -velocityX, -velocityY ) )
		{
			((WebView) view).flingScroll( (int) -velocityX, (int) -velocityY );
			return true;
		}
		return false;
	}

	@Override
	public boolean onDown( MotionEvent e )
	{
		return false;
	}

	@Override
	public void onShowPress( MotionEvent e )
	{
	}

	@Override
	public boolean onSingleTapUp( MotionEvent e )
	{
		return false;
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
	}

	@Override
	public boolean onUp( MotionEvent e )
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{
		return false;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent( MotionEvent e )
	{
		return false;
	}
}
