/*
 * Shows a pin button for one collection. postConstruct supplies the manager, thread utils and
 * analytics and wires the click, and setCollection binds the collection and sets the label. While
 * the view is attached it listens to pin changes and relabels only for a collection with the bound
 * name. postConstruct must come before attachment, and setCollection before any tap, because
 * togglePin uses the bound collection.
 */
package org.fenverel.adventistreview.collectionview.pinning;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * The pin button of a collection: a tap pins or unpins it through the PinManager, and the label
 * follows the pinned state.
 */
public class PinView extends AppCompatButton
{
	private PinManager _pinManager;
	private ThreadUtils _threadUtils;
	private CollectionEvents _collectionEvents;
	private Collection _collection;

	private final Signal.Handler<Collection> _pinChangedHandler = new Signal.Handler<Collection>()
	{
		@Override
		public void onDispatch( Collection collection )
		{
			// Matches by name, the key PinManager stores. The dispatch can come from any thread,
			// so the relabel is posted to the UI thread.
			if( _collection != null && _collection.getName().equals( collection.getName() ) )
			{
				_threadUtils.runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						updateLabel();
					}
				} );
			}
		}
	};

	public PinView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void postConstruct( PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents )
	{
		_pinManager = pinManager;
		_threadUtils = threadUtils;
		_collectionEvents = collectionEvents;
		setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				togglePin();
			}
		} );
	}

	public void setCollection( Collection collection )
	{
		_collection = collection;
		updateLabel();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		_pinManager.getPinChangedSignal().add( _pinChangedHandler );
	}

	@Override
	protected void onDetachedFromWindow()
	{
		_pinManager.getPinChangedSignal().remove( _pinChangedHandler );
		super.onDetachedFromWindow();
	}

	void togglePin()
	{
		// Flips the stored state. For an unpinned collection, pin is true: setPinned adds the name
		// and the download start is tracked; the label then follows through the pin-changed
		// signal.
		boolean pin = !_pinManager.isPinned( _collection );
		_pinManager.setPinned( _collection, pin );
		if( pin )
		{
			_collectionEvents.trackDownloadStart( _collection );
		}
		else
		{
			_collectionEvents.trackDownloadTerminatedByUserCancellation( _collection );
		}
	}

	private void updateLabel()
	{
		// With no collection bound, it shows the pin label.
		setText( _collection != null && _pinManager.isPinned( _collection ) ? R.string.pin_unpin : R.string.pin_pin );
	}
}
