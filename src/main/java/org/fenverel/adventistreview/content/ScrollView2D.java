/*
 * Scrolls its single child in both directions by dragging. Interception watches moves from the
 * down point and takes the gesture from the children once a move passes the slop. onTouchEvent
 * then turns each move into a scrollBy of the finger's travel. Every scroll passes through
 * scrollTo, which clamps it.
 */
package org.fenverel.adventistreview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Scrolls its one child both ways. The child is measured without limits in either direction, and
 * a drag past the touch slop scrolls it, kept within the child's bounds.
 */
public class ScrollView2D extends FrameLayout
{
	private final int _touchSlop;
	private float _lastX;
	private float _lastY;
	private boolean _dragging;

	public ScrollView2D( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		_touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
	}

	@Override
	protected void measureChildWithMargins( View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed )
	{
		// Height is always unbounded; width is too, unless the child asks for MATCH_PARENT, in
		// which case it gets the parent's width spec and so cannot scroll sideways.
		final int unspecified = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED );
		child.measure( child.getLayoutParams().width == LayoutParams.MATCH_PARENT ? parentWidthMeasureSpec : unspecified, unspecified );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				_lastX = event.getX();
				_lastY = event.getY();
				_dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The last point is not updated here, so the first move handled by onTouchEvent
				// scrolls by the whole distance from the down point, slop included.
				if( Math.abs( event.getX() - _lastX ) > _touchSlop || Math.abs( event.getY() - _lastY ) > _touchSlop )
				{
					_dragging = true;
				}
				break;
			// Up, cancel and pointer changes end the drag, so children keep the next gesture until
			// it passes the slop.
			default:
				_dragging = false;
		}
		return _dragging;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				_lastX = event.getX();
				_lastY = event.getY();
				// Returning true on down keeps the rest of the gesture here when no child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				// The content follows the finger: a finger moving 30 px left raises scrollX by 30.
				scrollBy( (int) ( _lastX - event.getX() ), (int) ( _lastY - event.getY() ) );
				_lastX = event.getX();
				_lastY = event.getY();
				return true;
			default:
				_dragging = false;
				return true;
		}
	}

	/** Keeps the scroll within the child: 0 up to the child's size less this view's. */
	@Override
	public void scrollTo( int x, int y )
	{
		if( getChildCount() > 0 )
		{
			View child = getChildAt( 0 );
			// Example: child 1000 wide, view 400 wide, x 700 gives 600; a child narrower than the
			// view gives a negative limit, which becomes 0.
			x = Math.max( 0, Math.min( x, child.getWidth() - getWidth() ) );
			y = Math.max( 0, Math.min( y, child.getHeight() - getHeight() ) );
			super.scrollTo( x, y );
		}
	}
}
