/*
 * Holds at most one entity view controller at a time, the focused one, and swaps it in
 * showElement. The CollectionView can be rebuilt separately from that controller, so whichever of
 * onCreateView or showElement runs second puts the controller's view on screen. Lifecycle
 * callbacks are re-dispatched as signals created in the constructor, and onDestroy releases the
 * controller before signalling.
 */
package org.fenverel.adventistreview.collectionview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.controller.AbstractEntityViewController;
import org.fenverel.adventistreview.collectionview.view.CollectionView;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * Shows the focused element of the open collection, through the entity view controller that
 * ViewControllerFactory builds for it, and tells listeners when it starts, stops and is destroyed.
 */
public class CollectionFragment extends Fragment
{
	@Inject
	SignalFactory _signalFactory;
	@Inject
	ViewFactory _viewFactory;

	private final SignalFactory.SignalImpl<Void> _startedSignal;
	private final SignalFactory.SignalImpl<Void> _stoppedSignal;
	private final SignalFactory.SignalImpl<Void> _destroyedSignal;
	private CollectionView _collectionView;
	private AbstractEntityViewController _focusedController;

	public CollectionFragment()
	{
		// The signal factory has to be injected here, in the constructor, because the signals
		// below are created from it straight away.
		MainApplication.getApplication().getApplicationGraph().inject( this );
		_startedSignal = _signalFactory.createSignal();
		_stoppedSignal = _signalFactory.createSignal();
		_destroyedSignal = _signalFactory.createSignal();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		_collectionView = _viewFactory.createCollectionFragmentLayout( getActivity() );
		// showElement may have run while there was no view; the focused controller's view is put
		// into the new layout here.
		if( _focusedController != null )
		{
			_collectionView.showEntityView( _focusedController.getView() );
		}
		return _collectionView;
	}

	/**
	 * Shows the element at the given index of the viewable elements, unless it is already shown.
	 * The previous element's controller loses focus and is destroyed. UI thread only.
	 */
	public void showElement( CollectionContext collectionContext, CollectionElement collectionElement, int viewableIndex )
	{
		if( _focusedController != null )
		{
			// Identity comparison: asking again for the same element instance leaves the current
			// controller and its focus alone.
			if( _focusedController.getCollectionElement() == collectionElement )
			{
				return;
			}
			_focusedController.onUnfocus();
			// The old controller loses focus before it is destroyed, the same order onDestroy
			// uses.
			_focusedController.destroy();
		}
		DpsLog.d( DpsLogCategory.VIEW_CONTROLLER, "Showing element %d: %s", viewableIndex, DpsLog.getName( collectionElement.getContentElement() ) );
		// Distance 0 from the focus element; the two true flags are passed on to the entity
		// controller.
		_focusedController = collectionContext.getControllerFactory().createEntityViewController( collectionContext, collectionElement, 0, viewableIndex, true, true );
		// Before onCreateView the view is null; onCreateView then shows this controller's view.
		if( _collectionView != null )
		{
			_collectionView.showEntityView( _focusedController.getView() );
		}
		// Focus is given only after the view is placed, so the controller sees its view attached.
		_focusedController.onFocus();
	}

	/** The controller of the element shown, or null before the first one. */
	public AbstractEntityViewController getFocusedController()
	{
		return _focusedController;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		_startedSignal.dispatch( null );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		_stoppedSignal.dispatch( null );
	}

	@Override
	public void onDestroy()
	{
		if( _focusedController != null )
		{
			_focusedController.onUnfocus();
			_focusedController.destroy();
			// Cleared so that a later onCreateView shows no destroyed controller's view.
			_focusedController = null;
		}
		// Listeners are signalled only after the controller is released.
		_destroyedSignal.dispatch( null );
		super.onDestroy();
	}

	public Signal<Void> getStartedSignal()
	{
		return _startedSignal;
	}

	public Signal<Void> getStoppedSignal()
	{
		return _stoppedSignal;
	}

	public Signal<Void> getDestroyedSignal()
	{
		return _destroyedSignal;
	}
}
