/*
 * Fans out the events of a shared gesture detector and scale detector to registered targets. The
 * targets are kept newest first in copy-on-write lists, so they can be added or removed during
 * dispatch. Down, show-press and long-press go to every target, while taps, double taps, the first
 * scroll and a fling stop at the first target that returns true. The target that accepts the first
 * scroll becomes the scroll owner and gets the later scrolls, the fling and the up; the target
 * that accepts a scale begin gets the scale events. onDown() and reset() clear both owners.
 */
package org.fenverel.adventistreview.collectionview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Listener of the central gesture detector. It hands each gesture to its targets, the most
 * recently added first, until one takes it; a target that takes a scroll, fling or scale keeps the
 * rest of that gesture until the pointer goes up or reset() runs.
 */
@Singleton
public class DpsGestureListener implements OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * Newest first, so a target added later gets the first offer.
	 */
	private final List<HasOnGestureListener> _targets = new CopyOnWriteArrayList<HasOnGestureListener>();
	private final List<HasOnDoubleTapListener> _doubleTapTargets = new CopyOnWriteArrayList<HasOnDoubleTapListener>();
	/**
	 * Set by the first accepted onScroll(); cleared by onDown(), onUp() and reset().
	 */
	private OnGestureListener _scrollOwner = null;
	/**
	 * Set by onScaleBegin(); cleared by onScaleEnd(), onDown() and reset().
	 */
	private ScaleGestureDetector.OnScaleGestureListener _scaleOwner = null;

	@Inject
	public DpsGestureListener()
	{
	}

	/** Adds a gesture target and its tap target (either may be null) ahead of the earlier ones. */
	public void addTarget( HasOnGestureListener target, HasOnDoubleTapListener doubleTapTarget )
	{
		// A target already in the list keeps its place and is not moved to the front.
		if( target != null && !_targets.contains( target ) )
		{
			_targets.add( 0, target );
		}
		if( doubleTapTarget != null && !_doubleTapTargets.contains( doubleTapTarget ) )
		{
			_doubleTapTargets.add( 0, doubleTapTarget );
		}
	}

	public void removeTarget( HasOnGestureListener target, HasOnDoubleTapListener doubleTapTarget )
	{
		_targets.remove( target );
		_doubleTapTargets.remove( doubleTapTarget );
	}

	/** Forgets which target owns the current gesture. */
	public void reset()
	{
		_scrollOwner = null;
		_scaleOwner = null;
	}

	@Override
	public boolean onDown( MotionEvent e )
	{
		// Each pointer-down starts a fresh gesture with no owner.
		reset();
		boolean handled = false;
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			// Every target sees the down, with no early stop; the result is true when any target
			// returned true.
			handled |= listener != null && listener.onDown( e );
		}
		return handled;
	}

	@Override
	public void onShowPress( MotionEvent e )
	{
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			if( listener != null )
			{
				listener.onShowPress( e );
			}
		}
	}

	@Override
	public boolean onSingleTapUp( MotionEvent e )
	{
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			// Stops at the first target that takes the tap.
			if( listener != null && listener.onSingleTapUp( e ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
	{
		// Once the scroll has an owner, the owner's answer is final and no other target is asked.
		if( _scrollOwner != null )
		{
			return _scrollOwner.onScroll( e1, e2, distanceX, distanceY );
		}
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			if( listener != null && listener.onScroll( e1, e2, distanceX, distanceY ) )
			{
				// Only a target whose onScroll returned true becomes the owner: with targets [A,
				// B], where A refuses and B takes the scroll, later scrolls go to B alone.
				_scrollOwner = listener;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			if( listener != null )
			{
				listener.onLongPress( e );
			}
		}
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
	{
		// A fling after an owned scroll goes to the owner only; a fling with no owner is offered
		// in order but sets no owner.
		if( _scrollOwner != null )
		{
			return _scrollOwner.onFling( e1, e2, velocityX, velocityY );
		}
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			if( listener != null && listener.onFling( e1, e2, velocityX, velocityY ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onUp( MotionEvent e )
	{
		boolean handled = false;
		// onUp comes from this package's OnGestureListener; when a scroll has an owner, only that
		// owner gets the up.
		if( _scrollOwner != null )
		{
			handled = _scrollOwner.onUp( e );
		}
		else
		{
			for( HasOnGestureListener target : _targets )
			{
				OnGestureListener listener = target.getOnGestureListener();
				handled |= listener != null && listener.onUp( e );
			}
		}
		// Ownership of the scroll ends when the pointer goes up.
		_scrollOwner = null;
		return handled;
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{
		// Tap events use the separate double-tap target list, also newest first.
		for( HasOnDoubleTapListener target : _doubleTapTargets )
		{
			GestureDetector.OnDoubleTapListener listener = target.getOnDoubleTapListener();
			if( listener != null && listener.onSingleTapConfirmed( e ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		for( HasOnDoubleTapListener target : _doubleTapTargets )
		{
			GestureDetector.OnDoubleTapListener listener = target.getOnDoubleTapListener();
			if( listener != null && listener.onDoubleTap( e ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent( MotionEvent e )
	{
		for( HasOnDoubleTapListener target : _doubleTapTargets )
		{
			GestureDetector.OnDoubleTapListener listener = target.getOnDoubleTapListener();
			if( listener != null && listener.onDoubleTapEvent( e ) )
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onScaleBegin( ScaleGestureDetector detector )
	{
		// Cleared first, so a begin that no target takes leaves no owner from an earlier scale.
		_scaleOwner = null;
		for( HasOnGestureListener target : _targets )
		{
			OnGestureListener listener = target.getOnGestureListener();
			// Only gesture listeners that also implement the scale listener interface are offered
			// the scale.
			if( listener instanceof ScaleGestureDetector.OnScaleGestureListener && ((ScaleGestureDetector.OnScaleGestureListener) listener).onScaleBegin( detector ) )
			{
				_scaleOwner = (ScaleGestureDetector.OnScaleGestureListener) listener;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onScale( ScaleGestureDetector detector )
	{
		// With no owner, the scale event is reported as not handled.
		return _scaleOwner != null && _scaleOwner.onScale( detector );
	}

	@Override
	public void onScaleEnd( ScaleGestureDetector detector )
	{
		if( _scaleOwner != null )
		{
			_scaleOwner.onScaleEnd( detector );
			// Cleared after forwarding, so the next scale must begin again.
			_scaleOwner = null;
		}
	}
}
