/*
 * Tracks a content's lifecycle state through the window calls: in view, near, far, and back to
 * NONE on leaving far. Each change is logged with its old and new state. Focus is a flag that only
 * the focus calls change. Blockers are arbitrary objects in a synchronized set and drive the
 * view's visibility. The ready state is set from outside and signalled only when it changes.
 */
package org.fenverel.adventistreview.content.delegates;

import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.fenverel.adventistreview.collectionview.controller.WindowLocation;
import org.fenverel.adventistreview.content.IContent;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Keeps a content's lifecycle state, focus, visibility blockers and ready state. The content's
 * view is INVISIBLE while any blocker is held and VISIBLE once the last one is removed. Subclasses
 * load and unload their content by overriding the state calls and calling super first.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
	protected final IContent _content;
	/**
	 * Volatile, so other threads reading the state see the latest write.
	 */
	protected volatile LifecycleState _state = LifecycleState.NONE;
	protected volatile boolean _isFocused = false;
	/**
	 * A set, so adding the same blocker twice holds it once, and a single remove releases it.
	 */
	protected final Set<Object> _visibilityBlockers = Collections.synchronizedSet( new HashSet<Object>() );
	private volatile ReadyState _readyState = ReadyState.NONE;
	private final SignalFactory.SignalImpl<ReadyState> _readyStateChangedSignal;

	public ContentLifecycleDelegate( IContent content, LoadPriority.ContentType contentType, SignalFactory signalFactory )
	{
		_content = content;
		_readyStateChangedSignal = signalFactory.createSignal();
	}

	@Override
	public void onInView()
	{
		setState( LifecycleState.IN_VIEW );
	}

	@Override
	public void onNear( int windowBufferSize, WindowLocation location )
	{
		setState( LifecycleState.NEAR );
	}

	@Override
	public void onFar( int windowBufferSize, WindowLocation location )
	{
		setState( LifecycleState.FAR );
	}

	@Override
	public void onExitFar()
	{
		setState( LifecycleState.NONE );
	}

	@Override
	public void onFocus()
	{
		_isFocused = true;
	}

	@Override
	public void onUnfocus()
	{
		_isFocused = false;
	}

	@Override
	public LifecycleState getState()
	{
		return _state;
	}

	@Override
	public boolean isFocused()
	{
		return _isFocused;
	}

	@Override
	public void addVisibilityBlocker( Object visibilityBlocker )
	{
		_visibilityBlockers.add( visibilityBlocker );
		// Hides the view on every add, even when it is already hidden.
		setViewVisibility( View.INVISIBLE );
	}

	@Override
	public boolean removeVisibilityBlocker( Object visibilityBlocker )
	{
		// True only when this call removed a held blocker and none remain; with blockers A and B,
		// removing A returns false and removing B returns true and shows the view, and removing a
		// blocker not held changes nothing.
		final boolean setVisible = _visibilityBlockers.remove( visibilityBlocker ) && _visibilityBlockers.isEmpty();
		if( setVisible )
		{
			setViewVisibility( View.VISIBLE );
		}
		return setVisible;
	}

	@Override
	public void setReadyState( ReadyState readyState )
	{
		// Setting the same value again dispatches nothing.
		if( _readyState != readyState )
		{
			_readyState = readyState;
			_readyStateChangedSignal.dispatch( readyState );
		}
	}

	@Override
	public ReadyState getReadyState()
	{
		return _readyState;
	}

	/** Dispatched with the new ready state each time it changes, on the caller's thread. */
	public Signal<ReadyState> getReadyStateChangedSignal()
	{
		return _readyStateChangedSignal;
	}

	private void setState( LifecycleState state )
	{
		// Logged before the assignment, so the message shows both the old and the new state.
		DpsLog.v( DpsLogCategory.OVERLAYS, "%s %s -> %s", _content.getClass().getSimpleName(), _state, state );
		_state = state;
	}

	private void setViewVisibility( int visibility )
	{
		final View view = _content.getView();
		// A content without a view yet is skipped, so blockers can be added before the view
		// exists.
		if( view != null )
		{
			view.setVisibility( visibility );
		}
	}
}
