package org.fenverel.adventistreview.content.overlays;

import java.util.Collections;
import java.util.List;

import org.fenverel.adventistreview.articlemodel.MultiStateOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * Shows one state of a multi-state overlay at a time. The state shown is kept in the data store by
 * overlay id, so a rebuilt view shows the same one. With autoStart the states play as a slideshow.
 */
public class MultiStateOverlayView extends AbstractOverlayView<MultiStateOverlay>
{
	/** Makes the task that shows the next state and schedules itself again. */
	public static class PlaySlideshowTaskFactory
	{
		public Runnable create( final MultiStateOverlayView view )
		{
			return new Runnable()
			{
				@Override
				public void run()
				{
					if( view._slideshowTask == this && view.showNextState() )
					{
						view._threadUtils.postDelayed( this, view._overlay.slideshowInterval );
					}
				}
			};
		}
	}

	private final IOverlayDataStore _overlayDataStore;
	private final OverlayFactory _overlayFactory;
	private final PlaySlideshowTaskFactory _slideshowTaskFactory;
	private final ThreadUtils _threadUtils;
	private StateView _stateView;
	private Runnable _slideshowTask;

	public MultiStateOverlayView( CollectionContext context, CollectionElement item, Article article, MultiStateOverlay overlay, IOverlayDataStore overlayDataStore,
	                              OverlayFactory overlayFactory, PlaySlideshowTaskFactory slideshowTaskFactory, SignalFactory signalFactory, ThreadUtils threadUtils )
	{
		super( context.getActivity(), context, item, article, overlay, signalFactory );
		_overlayDataStore = overlayDataStore;
		_overlayFactory = overlayFactory;
		_slideshowTaskFactory = slideshowTaskFactory;
		_threadUtils = threadUtils;
		initDelegate( null, overlay.autoStart, overlay.autoStartDelay, null );
	}

	/** Index of the state shown: the stored one, else the overlay's initial state. */
	public int getStateIndex()
	{
		final Object stored = _overlayDataStore != null ? _overlayDataStore.getOverlayData( _overlay.id ) : null;
		return stored instanceof Integer ? (Integer) stored : _overlay.initialState;
	}

	/** Shows state index (UI thread); out of range does nothing. */
	public void showState( int index )
	{
		if( index < 0 || index >= _overlay.states.size() )
		{
			return;
		}
		if( _overlayDataStore != null )
		{
			_overlayDataStore.setOverlayData( _overlay.id, index );
		}
		if( _isLoaded )
		{
			showStateView( index );
		}
	}

	/** Moves to the next state, to the first after the last when looping; false at the end. */
	boolean showNextState()
	{
		int next = getStateIndex() + 1;
		if( next >= _overlay.states.size() )
		{
			if( !_overlay.loop )
			{
				return false;
			}
			next = 0;
		}
		showState( next );
		return true;
	}

	@Override
	protected List<? extends IOverlayView> getChildOverlays()
	{
		return _stateView != null ? Collections.singletonList( _stateView ) : Collections.<IOverlayView>emptyList();
	}

	@Override
	protected void load()
	{
		showStateView( getStateIndex() );
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		removeStateView();
	}

	@Override
	protected void start()
	{
		if( _slideshowTask == null && _overlay.states.size() > 1 )
		{
			_slideshowTask = _slideshowTaskFactory.create( this );
			_threadUtils.postDelayed( _slideshowTask, _overlay.slideshowInterval );
		}
	}

	@Override
	protected void stop()
	{
		_slideshowTask = null;
	}

	private void showStateView( int index )
	{
		if( index < 0 || index >= _overlay.states.size() )
		{
			return;
		}
		removeStateView();
		final float scale = _overlay.bounds != null && _overlay.bounds.width() > 0 && getLayoutParams() != null
				? (float) getLayoutParams().width / _overlay.bounds.width() : 1f;
		_stateView = _overlayFactory.createStateView( _context, _item, _article, _overlay.states.get( index ), scale, _overlayDataStore );
		addView( _stateView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		catchUp( _stateView );
	}

	private void removeStateView()
	{
		if( _stateView != null )
		{
			_stateView.getLifecycleDelegate().onExitFar();
			removeView( _stateView );
			_stateView = null;
		}
	}
}
