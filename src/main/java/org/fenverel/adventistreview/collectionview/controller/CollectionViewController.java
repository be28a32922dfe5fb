package org.fenverel.adventistreview.collectionview.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureListener;
import org.fenverel.adventistreview.collectionview.gesture.HasOnGestureListener;
import org.fenverel.adventistreview.collectionview.gesture.OnGestureListener;
import org.fenverel.adventistreview.collectionview.paywall.MeteringDwellManager;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.content.MediaPlaybackManager;
import org.fenverel.adventistreview.content.MemoryManager;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.LoadMoreOption;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;
import org.fenverel.adventistreview.operation.article.CollectionDownloadManager;
import org.fenverel.adventistreview.placeholder.peekaboo.PeekabooManager;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;
import org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory;

/**
 * Drives the open collection: the scroll position manager says which element has the focus, and
 * every change of it is stored (its focus name opens the next start there) and shows that element
 * in the fragment. Moving past the last loaded element loads the next page (before the first: the
 * previous page) and then moves on. A mainly horizontal fling that no page or web view takes moves
 * the focus by one element.
 */
public class CollectionViewController
{
	@Inject
	BackgroundExecutor _executor;
	@Inject
	EntityFactory _entityFactory;
	@Inject
	ViewFactory _viewFactory;
	@Inject
	ViewControllerFactory _controllerFactory;
	@Inject
	MemoryManager _memoryManager;
	@Inject
	ThreadUtils _threadUtils;
	@Inject
	MediaPlaybackManager _mediaManager;
	@Inject
	PeekabooManager _peekabooManager;
	@Inject
	NetworkUtils _networkUtils;
	@Inject
	EntitlementService _entitlementService;
	@Inject
	CollectionViewUtils _collectionViewUtils;
	@Inject
	ApplicationDownloadManager _applicationDownloadManager;
	@Inject
	AuthenticationModel _authenticationModel;
	@Inject
	DpsCordovaWebViewFactory _webViewFactory;
	@Inject
	PinManager _pinManager;

	private final CollectionActivity _activity;
	private final HudViewController _hudViewController;
	private final CollectionFragment _collectionFragment;
	private final LoadAt _loadAt;
	private CollectionContext _collectionContext;
	private CollectionScrollPositionManager _scrollPositionManager;
	private CollectionDownloadManager _collectionDownloadManager;
	private MeteringDwellManager _meteringDwellManager;
	private LoadMoreOperation _loadMoreOperation;
	private final DpsGestureListener _gestureListener;
	private final FlingListener _flingListener = new FlingListener();

	private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>()
	{
		@Override
		public void onDispatch( PropertyChange<CollectionScrollPositionManager> change )
		{
			_collectionContext.getCollectionElement().backgroundPersist();
			_threadUtils.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					showFocusedElement();
				}
			} );
		}
	};

	public CollectionViewController( CollectionActivity activity, HudViewController hudViewController, CollectionFragment collectionFragment, LoadAt loadAt )
	{
		MainApplication.getApplication().getApplicationGraph().inject( this );
		_activity = activity;
		_hudViewController = hudViewController;
		_collectionFragment = collectionFragment;
		_loadAt = loadAt;
		_gestureListener = MainApplication.getApplication().getApplicationGraph().get( DpsGestureListener.class );
	}

	/**
	 * Opens the collection: reports the open and view, focuses the LoadAt element when it is among
	 * the loaded ones, and shows the focused element. UI thread.
	 */
	public void init( CollectionContext collectionContext, CollectionScrollPositionManager scrollPositionManager )
	{
		_collectionContext = collectionContext;
		_scrollPositionManager = scrollPositionManager;
		CollectionElement collectionElement = collectionContext.getCollectionElement();
		_collectionDownloadManager = _controllerFactory.createCollectionDownloadManager( collectionElement, scrollPositionManager );
		_hudViewController.setTitle( collectionContext.getCollection().getTitle() );
		_controllerFactory._collectionEvents.trackOpen( collectionElement, collectionContext );
		_controllerFactory._collectionEvents.trackView( collectionElement, collectionContext );
		// The dwell on the element left is reported before the next element shows.
		_meteringDwellManager = _controllerFactory.createMeteringDwellManager( collectionContext, scrollPositionManager );
		scrollPositionManager.getPositionChangedSignal().add( _positionChangedHandler );
		_gestureListener.addTarget( _flingListener, null );
		if( _loadAt != null && _loadAt.entityName != null )
		{
			DpsLog.d( DpsLogCategory.VIEW_CONTROLLER, "Opening collection at %s", _loadAt );
			scrollPositionManager.setScrollPosition( _loadAt.entityName, new NavigationController.ScrollDescriptor( this, false ) );
		}
		showFocusedElement();
	}

	public CollectionScrollPositionManager getScrollPositionManager()
	{
		return _scrollPositionManager;
	}

	/** The downloads of this collection's elements. */
	public CollectionDownloadManager getCollectionDownloadManager()
	{
		return _collectionDownloadManager;
	}

	public CollectionElement getFocusedElement()
	{
		return _collectionViewUtils.getFocusedElement( _scrollPositionManager.getScrollPosition() );
	}

	/** The loaded viewable element of this name, or null. */
	public CollectionElement findViewableElement( String entityName )
	{
		return _collectionViewUtils.findViewableElement( _scrollPositionManager.getScrollPosition(), entityName );
	}

	public void moveTo( CollectionElement element )
	{
		_scrollPositionManager.setScrollPosition( element, new NavigationController.ScrollDescriptor( this, true ), false );
	}

	/** Moves to the loaded viewable element of this name; false when there is none. */
	public boolean moveTo( String entityName )
	{
		CollectionElement element = findViewableElement( entityName );
		if( element == null )
		{
			return false;
		}
		moveTo( element );
		return true;
	}

	/**
	 * Moves the focus by delta viewable elements. Reaching the last loaded element loads the next
	 * page ahead (unless memory is low); moving past either end loads that page and moves once it
	 * is in. False when the focus did not move now.
	 */
	public boolean moveBy( final int delta )
	{
		CollectionScrollPosition position = _scrollPositionManager.getScrollPosition();
		List<CollectionElement> elements = position.getViewableElements();
		int target = position.getFocusIndex() + delta;
		if( target >= 0 && target < elements.size() )
		{
			moveTo( elements.get( target ) );
			if( target == elements.size() - 1 && delta > 0 && !_memoryManager.isLowOnMemory() )
			{
				loadMore( LoadMoreOption.NEXT, null );
			}
			return true;
		}
		loadMore( delta > 0 ? LoadMoreOption.NEXT : LoadMoreOption.PREV, new Runnable()
		{
			@Override
			public void run()
			{
				CollectionScrollPosition position = _scrollPositionManager.getScrollPosition();
				int target = position.getFocusIndex() + delta;
				if( target >= 0 && target < position.getViewableElements().size() )
				{
					moveTo( position.getViewableElements().get( target ) );
				}
			}
		} );
		return false;
	}

	/**
	 * Loads the page after (NEXT) or before (PREV) the focused chunk, one load at a time; the
	 * elements-added signal re-anchors the position. then runs on the UI thread after a load that
	 * succeeded.
	 */
	public synchronized void loadMore( LoadMoreOption option, Runnable then )
	{
		PagedChunk chunk = (PagedChunk) _scrollPositionManager.getScrollPosition().getChunk();
		String page = option == LoadMoreOption.NEXT ? chunk.getNextPage() : chunk.getPrevPage();
		if( page == null || _loadMoreOperation != null )
		{
			return;
		}
		_loadMoreOperation = new LoadMoreOperation( chunk, option, then );
		try
		{
			_loadMoreOperation.start( _executor );
		}
		catch( Operation.DoubleStartException e )
		{
			DpsLog.e( DpsLogCategory.CHUNKS, e, "Load more started twice" );
		}
	}

	/** Shows the focused element in the fragment. UI thread. */
	void showFocusedElement()
	{
		CollectionScrollPosition position = _scrollPositionManager.getScrollPosition();
		CollectionElement focused = _collectionViewUtils.getFocusedElement( position );
		if( focused != null && !_activity.isFinishing() )
		{
			_collectionFragment.showElement( _collectionContext, focused, position.getFocusIndex() );
		}
	}

	public void onDestroy()
	{
		_gestureListener.removeTarget( _flingListener, null );
		_scrollPositionManager.getPositionChangedSignal().remove( _positionChangedHandler );
		_meteringDwellManager.onDestroy();
		_scrollPositionManager.onDestroy();
	}

	/**
	 * The collection's target of the central gesture handling, behind the web views' own: a fling
	 * from right to left moves to the next element, from left to right to the previous one, as
	 * goto://next and goto://previous do.
	 */
	private class FlingListener extends GestureDetector.SimpleOnGestureListener implements OnGestureListener, HasOnGestureListener
	{
		@Override
		public OnGestureListener getOnGestureListener()
		{
			return this;
		}

		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
		{
			if( Math.abs( velocityX ) <= Math.abs( velocityY ) )
			{
				return false;
			}
			moveBy( velocityX < 0 ? 1 : -1 );
			return true;
		}

		@Override
		public boolean onUp( MotionEvent e )
		{
			return false;
		}
	}

	/**
	 * Loads one page into a chunk while holding the chunk's modification key.
	 */
	private class LoadMoreOperation extends Operation<Void>
	{
		private final ISignalingPagedChunk _chunk;
		private final LoadMoreOption _option;
		private final Runnable _then;

		LoadMoreOperation( ISignalingPagedChunk chunk, LoadMoreOption option, Runnable then )
		{
			super( true );
			_chunk = chunk;
			_option = option;
			_then = then;
		}

		@Override
		protected void doWork() throws Throwable
		{
			_chunk.registerOperation( this );
			try
			{
				_chunk.loadMore( _key, _option );
			}
			finally
			{
				_chunk.operationComplete( this );
				synchronized( CollectionViewController.this )
				{
					_loadMoreOperation = null;
				}
			}
		}

		@Override
		protected void onOperationSuccess()
		{
			if( _then != null )
			{
				_threadUtils.runOnUiThread( _then );
			}
		}

		@Override
		public String getThreadDescription()
		{
			return "LoadMore " + _option;
		}
	}
}
