/*
 * Adapter for the drawer's list: one row per viewable element of the drawer collection's leading
 * chunk, then a sign-in or sign-out row and a settings row. refresh() rebuilds the element list
 * and the selection from the open collection's focused element. It runs on setCollectionContext(),
 * and is posted to the UI thread when the sign-in state changes, when the leading chunk gains
 * elements, or when the scroll position manager reports a change. A tap on an element row moves
 * the open collection there and closes the drawer. The two trailing rows sign out, show the
 * sign-in dialog or open settings.
 */
package org.fenverel.adventistreview.collectionview.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.auth.WebViewAuthenticationFragment;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewUtils;
import org.fenverel.adventistreview.collectionview.view.CollectionDrawerLayout;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.library.settings.SettingsActivity;
import org.fenverel.adventistreview.model.ChunkElementsAddedData;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * The drawer's rows: the drawer collection's viewable elements, with the focused one selected, then
 * a sign-in (or, signed in, sign-out) row and a settings row.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.RowHolder>
{
	/**
	 * Filled by the application graph in the constructor; used only to make the sign-out
	 * operation.
	 */
	@Inject
	OperationFactory _operationFactory;

	private final Context _context;
	private final ThreadUtils _threadUtils;
	private final AuthenticationModel _authModel;
	private final BackgroundExecutor _executor;
	/**
	 * Holds the selected element: refresh() sets it, and row binding and getSelectedIndex() read
	 * it.
	 */
	private final Selector<CollectionElement> _selector;
	/**
	 * Element rows in drawer order; the two trailing rows are not in this list.
	 */
	private final List<CollectionElement> _elements = new ArrayList<CollectionElement>();
	private CollectionContext _collectionContext;
	/**
	 * The chunk whose elements-added signal the adapter listens to. refresh() compares it by
	 * identity so the subscription can move when the leading chunk changes.
	 */
	private ISignalingPagedChunk _chunk;

	/**
	 * One shared runnable that every signal handler posts to the UI thread, where refresh() must
	 * run.
	 */
	private final Runnable _refresh = new Runnable()
	{
		@Override
		public void run()
		{
			refresh();
		}
	};

	private final Signal.Handler<Boolean> _signedInHandler = new Signal.Handler<Boolean>()
	{
		@Override
		public void onDispatch( Boolean signedIn )
		{
			_threadUtils.runOnUiThread( _refresh );
		}
	};

	private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler = new Signal.Handler<ChunkElementsAddedData>()
	{
		@Override
		public void onDispatch( ChunkElementsAddedData data )
		{
			_threadUtils.runOnUiThread( _refresh );
		}
	};

	private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>()
	{
		@Override
		public void onDispatch( PropertyChange<CollectionScrollPositionManager> change )
		{
			_threadUtils.runOnUiThread( _refresh );
		}
	};

	public DrawerAdapter( Context context, ThreadUtils threadUtils, SignalFactory signalFactory, AuthenticationModel authModel, SettingsService settingsService, BackgroundExecutor executor )
	{
		// Injection comes first, so _operationFactory is set before any other method can use it.
		MainApplication.getApplication().getApplicationGraph().inject( this );
		_context = context;
		_threadUtils = threadUtils;
		_authModel = authModel;
		_executor = executor;
		_selector = new Selector<CollectionElement>( signalFactory );
		// The sign-in row's label depends on this state, so each change refreshes the list.
		_authModel.getSignedInChangedSignal().add( _signedInHandler );
	}

	/** Lists the context's drawer collection and follows its open collection's focus. UI thread. */
	public void setCollectionContext( CollectionContext collectionContext )
	{
		_collectionContext = collectionContext;
		// Focus changes in the open collection re-run refresh(), so the selected row follows them.
		collectionContext.getCollectionViewController().getScrollPositionManager().getPositionChangedSignal().add( _positionHandler );
		refresh();
	}

	/**
	 * Reads the elements of the drawer collection's leading chunk (another one once its chunk was
	 * merged) and the focused one again. UI thread.
	 */
	void refresh()
	{
		// Cleared first, so with no context yet the adapter shows only the two trailing rows.
		_elements.clear();
		if( _collectionContext != null )
		{
			ISignalingPagedChunk chunk = _collectionContext.getDrawerCollection().getLeadingChunk();
			// When the leading chunk is replaced, the handler moves from the old chunk to the new
			// one, so additions to the new chunk still refresh the list.
			if( chunk != _chunk )
			{
				if( _chunk != null )
				{
					_chunk.getElementsAddedSignal().remove( _elementsAddedHandler );
				}
				_chunk = chunk;
				_chunk.getElementsAddedSignal().add( _elementsAddedHandler );
			}
			_elements.addAll( _chunk.getViewableElements() );
			CollectionElement focused = _collectionContext.getCollectionViewController().getFocusedElement();
			// The focused element is selected only when it is one of the drawer rows; otherwise
			// nothing is selected and getSelectedIndex() gives -1.
			_selector.setSelection( focused != null && _elements.contains( focused ) ? focused : null );
		}
		notifyDataSetChanged();
	}

	/** The selected row, or -1. */
	public int getSelectedIndex()
	{
		// With no selection, indexOf(null) finds no row and gives -1.
		return _elements.indexOf( _selector.getSelection() );
	}

	@Override
	public int getItemCount()
	{
		// Two extra rows: with 5 elements, positions 0–4 are elements, 5 is sign-in or sign-out,
		// and 6 is settings.
		return _elements.size() + 2;
	}

	@Override
	public RowHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		return new RowHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.view_drawer_row, parent, false ) );
	}

	@Override
	public void onBindViewHolder( RowHolder holder, int position )
	{
		if( position < _elements.size() )
		{
			CollectionElement element = _elements.get( position );
			holder.text.setText( CollectionViewUtils.titleOf( element.getContentElement() ) );
			holder.itemView.setSelected( _selector.isSelected( element ) );
		}
		else
		{
			// The position equal to the element count is the sign-in row; the one after it is
			// settings.
			boolean signInRow = position == _elements.size();
			// The label is read at bind time; _signedInHandler refreshes the list, so the label
			// follows the sign-in state.
			holder.text.setText( signInRow ? ( _authModel.isSignedIn() ? R.string.drawer_sign_out : R.string.drawer_sign_in ) : R.string.drawer_settings );
			holder.itemView.setSelected( false );
		}
	}

	/** What a tap on the row at this position does. */
	void onRowClicked( int position )
	{
		if( position < _elements.size() )
		{
			// Moves by element name. A false result is treated as the element not being in the
			// open collection: the drawer stays open and a warning is logged.
			if( _collectionContext.getCollectionViewController().moveTo( _elements.get( position ).getContentElement().getName() ) )
			{
				( (CollectionDrawerLayout) ( (Activity) _context ).findViewById( R.id.collection_drawer_layout ) ).closeDrawer();
			}
			else
			{
				DpsLog.w( DpsLogCategory.DRAWER, "Drawer element %s is not in the open collection", _elements.get( position ) );
			}
		}
		else if( position == _elements.size() )
		{
			// The sign-in state is read at tap time, so the action matches the current state.
			if( _authModel.isSignedIn() )
			{
				signOut();
			}
			else
			{
				WebViewAuthenticationFragment.showAuthenticationDialog( (Activity) _context );
			}
		}
		else
		{
			_context.startActivity( new Intent( _context, SettingsActivity.class ) );
		}
	}

	private void signOut()
	{
		// Each tap creates a new sign-out operation and starts it on the background executor; a
		// DoubleStartException is logged, not propagated.
		try
		{
			_operationFactory.createSignOutOperation().start( _executor );
		}
		catch( Operation.DoubleStartException e )
		{
			DpsLog.e( DpsLogCategory.DRAWER, e, "Sign out started twice" );
		}
	}

	class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		final TextView text;

		RowHolder( View itemView )
		{
			super( itemView );
			text = (TextView) itemView.findViewById( R.id.text1 );
			itemView.setOnClickListener( this );
		}

		@Override
		public void onClick( View v )
		{
			// The position can be NO_POSITION while the list is being rebuilt after
			// notifyDataSetChanged; such taps are dropped.
			int position = getAdapterPosition();
			if( position != RecyclerView.NO_POSITION )
			{
				onRowClicked( position );
			}
		}
	}
}
