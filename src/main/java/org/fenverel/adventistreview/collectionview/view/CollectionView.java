package org.fenverel.adventistreview.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;
import org.fenverel.adventistreview.webview.DpsSystemWebView;

/**
 * Root of the collection fragment: shows one entity view at a time, the focused element's. Its
 * touches also go to the central gesture detector, but for a gesture that starts on a web view,
 * which hands the detector what its page leaves (JavascriptEventToViewerGesture).
 */
public class CollectionView extends FrameLayout
{
	private final DpsGestureDetector _gestureDetector;
	private boolean _isWebViewGesture = false;

	public CollectionView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		_gestureDetector = MainApplication.getApplication().getApplicationGraph().get( DpsGestureDetector.class );
	}

	/** Replaces the shown entity view. */
	public void showEntityView( View entityView )
	{
		removeAllViews();
		if( entityView != null )
		{
			if( entityView.getParent() instanceof ViewGroup )
			{
				( (ViewGroup) entityView.getParent() ).removeView( entityView );
			}
			addView( entityView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		}
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent event )
	{
		if( event.getActionMasked() == MotionEvent.ACTION_DOWN )
		{
			_isWebViewGesture = isOnWebView( this, event.getX(), event.getY() );
		}
		if( !_isWebViewGesture )
		{
			_gestureDetector.onTouchEvent( event );
		}
		return super.dispatchTouchEvent( event );
	}

	/** Takes a gesture that no child takes, so that the detector gets the rest of it too. */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		return true;
	}

	/** Whether the point, in the view's coordinates, lies on a shown web view inside it. */
	private static boolean isOnWebView( View view, float x, float y )
	{
		if( view instanceof DpsSystemWebView )
		{
			return true;
		}
		if( view instanceof ViewGroup )
		{
			final ViewGroup group = (ViewGroup) view;
			for( int i = 0; i < group.getChildCount(); i++ )
			{
				final View child = group.getChildAt( i );
				final float childX = x + group.getScrollX() - child.getLeft();
				final float childY = y + group.getScrollY() - child.getTop();
				if( child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()
						&& isOnWebView( child, childX, childY ) )
				{
					return true;
				}
			}
		}
		return false;
	}
}
