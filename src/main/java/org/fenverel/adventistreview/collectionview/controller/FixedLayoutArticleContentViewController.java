/*
 * Lays out a fixed-layout article the first time its view is asked for. The scale is computed from
 * the screen and page sizes, and then each tile is added at a running top offset with its rendered
 * image and its overlays. After that the first lifecycle state is sent. The tile helpers are
 * created per tile in the constructor, and afterwards only their load state changes. Every overlay
 * that gets placed is collected in _overlayViews, which the focus, unfocus, lifecycle and destroy
 * calls walk. The per-overlay data map is wrapped with Collections.synchronizedMap, so each single
 * get or put holds its lock.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.articlemodel.Dimension;
import org.fenverel.adventistreview.articlemodel.LayoutType;
import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.articlemodel.RasterAsset;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.content.overlays.AbstractOverlayView;
import org.fenverel.adventistreview.content.overlays.IOverlayDataStore;
import org.fenverel.adventistreview.content.overlays.IOverlayView;
import org.fenverel.adventistreview.content.overlays.OverlayFactory;
import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Tile;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Shows a fit-to-screen article: its tiles one under another in a scroll view, each tile's image
 * with its overlays placed on it, all scaled by the article's layout policy (FIT: the whole page on
 * the screen, FILL: the screen covered). One FixedLayoutTileHelper per tile tracks its loading.
 * The overlays' lifecycle follows the article: in view when it is the centre (or visible to the
 * drawer), near next to it, far beyond; focus is passed on. It is the overlays' data store.
 */
public class FixedLayoutArticleContentViewController extends AbstractArticleContentViewController implements IOverlayDataStore
{
	/**
	 * The window size passed to the overlays together with the NEAR and FAR states.
	 */
	static final int WINDOW_BUFFER_SIZE = 2;

	/**
	 * Fixed at construction. When true, the overlays are kept IN_VIEW at any distance from the
	 * centre.
	 */
	private final boolean _isInViewOrVisibleToDrawer;
	private final List<FixedLayoutTileHelper> _tileHelpers = new ArrayList<FixedLayoutTileHelper>();
	private final List<IOverlayView> _overlayViews = new ArrayList<IOverlayView>();
	/**
	 * Keyed by overlay id; a HashMap allows null values, and a put for an existing id replaces the
	 * earlier data.
	 */
	private final Map<String, Object> _overlayData = Collections.synchronizedMap( new HashMap<String, Object>() );
	private OverlayFactory _overlayFactory;
	private RendererFactory _rendererFactory;
	private OverlayBindingActionService _bindingService;
	private ScrollView _view;
	private FrameLayout _tilesLayout;
	/**
	 * Stays 1 until getView computes the real scale, which happens before any tile or overlay is
	 * sized.
	 */
	private float _scale = 1f;
	/**
	 * updateLifecycle never computes NONE, so its first call always differs from this value and
	 * sends a state to every overlay; destroy sets it back to NONE.
	 */
	private IContentLifecycle.LifecycleState _state = IContentLifecycle.LifecycleState.NONE;

	public FixedLayoutArticleContentViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromCenter, boolean isInViewOrVisibleToDrawer,
	                                                SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents )
	{
		super( collectionContext, collectionElement, distanceFromCenter, signalFactory, collectionEvents, articleEvents );
		_isInViewOrVisibleToDrawer = isInViewOrVisibleToDrawer;
		// One helper per tile, in the article's tile order, which is also the top-to-bottom order
		// in which getView stacks them.
		for( Tile tile : _article.getTiles() )
		{
			_tileHelpers.add( new FixedLayoutTileHelper( tile ) );
		}
	}

	@Override
	public View getView()
	{
		if( _view == null )
		{
			// The factories and the binding service are looked up only here, so loadTile and the
			// overlays can use them only after getView has run.
			_overlayFactory = MainApplication.getApplication().getApplicationGraph().get( OverlayFactory.class );
			_rendererFactory = MainApplication.getApplication().getApplicationGraph().get( RendererFactory.class );
			_bindingService = _collectionContext.getControllerFactory().createOverlayBindingActionService( _collectionContext.getFragment() );
			final Activity activity = _collectionContext.getActivity();
			// Computed before any tile is loaded, because loadTile sizes both the tiles and the
			// overlays with it.
			_scale = computeScale( activity );
			_view = new ScrollView( activity );
			_tilesLayout = new FrameLayout( activity );
			// The tiles layout matches the scroll view's width and wraps its height, so it grows
			// to the bottom of the last tile.
			_view.addView( _tilesLayout, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT ) );
			int top = 0;
			for( FixedLayoutTileHelper tileHelper : _tileHelpers )
			{
				// Each call returns the top of the next tile: tiles with scaled heights of 1200
				// and 800 sit at 0 and 1200.
				top = loadTile( tileHelper, top );
			}
			// Called after all overlays exist, so each one receives its first state.
			updateLifecycle();
		}
		return _view;
	}

	@Override
	public void setDistanceFromCenter( int distanceFromCenter )
	{
		super.setDistanceFromCenter( distanceFromCenter );
		// Before getView there are no overlays to notify, and getView works out the state itself.
		if( _view != null )
		{
			updateLifecycle();
		}
	}

	@Override
	public void onFocus()
	{
		super.onFocus();
		// The overlays get focus after the base class has handled it; onUnfocus keeps the same
		// order.
		for( IOverlayView overlayView : _overlayViews )
		{
			overlayView.getLifecycleDelegate().onFocus();
		}
	}

	@Override
	public void onUnfocus()
	{
		super.onUnfocus();
		for( IOverlayView overlayView : _overlayViews )
		{
			overlayView.getLifecycleDelegate().onUnfocus();
		}
	}

	@Override
	public void destroy()
	{
		for( IOverlayView overlayView : _overlayViews )
		{
			// Each overlay is told it has exited far, and then the list is cleared, so later focus
			// and lifecycle calls reach no overlay.
			overlayView.getLifecycleDelegate().onExitFar();
		}
		_overlayViews.clear();
		_state = IContentLifecycle.LifecycleState.NONE;
		for( FixedLayoutTileHelper tileHelper : _tileHelpers )
		{
			tileHelper.setLoadState( FixedLayoutTileHelper.TileLoadState.NONE );
		}
		if( _tilesLayout != null )
		{
			_tilesLayout.removeAllViews();
		}
	}

	@Override
	public Object getOverlayData( String overlayId )
	{
		// Returns null for an id that was never set or was set to null.
		return _overlayData.get( overlayId );
	}

	@Override
	public void setOverlayData( String overlayId, Object data )
	{
		_overlayData.put( overlayId, data );
	}

	@Override
	public OverlayBindingActionService getBindingService()
	{
		return _bindingService;
	}

	/**
	 * Adds the tile at top (below the tiles before it): its image, then each overlay the factory
	 * can build, at its bounds times the scale. Returns the top of the next tile.
	 */
	private int loadTile( FixedLayoutTileHelper tileHelper, int top )
	{
		final Tile tile = tileHelper.tile;
		// A tile without bounds takes the article's page size; with neither, its width and height
		// both become 0.
		final Dimension size = tile.bounds != null ? new Dimension( tile.bounds.width(), tile.bounds.height() ) : _article.getDimensions();
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( AbstractOverlayView.scaled( size != null ? size.width : 0, _scale ),
				AbstractOverlayView.scaled( size != null ? size.height : 0, _scale ) );
		// Tiles share one FrameLayout, so this top margin alone puts each tile below the ones
		// before it.
		params.topMargin = top;
		final FrameLayout tileView = new FrameLayout( _collectionContext.getActivity() );
		_tilesLayout.addView( tileView, params );

		if( tile.href != null )
		{
			final ImageView imageView = new ImageView( _collectionContext.getActivity() );
			imageView.setScaleType( ImageView.ScaleType.FIT_XY );
			// The image is rendered at the tile's scaled pixel size, and FIT_XY stretches it over
			// the whole tile view.
			imageView.setImageBitmap( _rendererFactory.rendererForAsset( _article, new RasterAsset( tile.href, null, size ) ).render( params.width, params.height ) );
			tileView.addView( imageView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
		}

		if( tile.overlays != null )
		{
			for( Overlay overlay : tile.overlays )
			{
				final IOverlayView overlayView = _overlayFactory.contentForOverlay( _collectionContext, _collectionElement, _article, overlay, _scale, this );
				// An overlay the factory returns no view for, or one without bounds, is logged and
				// skipped, so it never receives lifecycle or focus calls.
				if( overlayView == null || overlay.bounds == null )
				{
					DpsLog.w( DpsLogCategory.OVERLAYS, "No view for overlay %s of %s", overlay.id, _article );
					continue;
				}
				AbstractOverlayView.place( tileView, overlayView, overlay.bounds, _scale );
				_overlayViews.add( overlayView );
			}
		}
		// The load state is set only after the image and the overlays have been added.
		tileHelper.setLoadState( FixedLayoutTileHelper.TileLoadState.TILE_ASSETS_AND_OVERLAYS );
		return top + params.height;
	}

	/** In view at the centre or when visible to the drawer, near next to it, far beyond. */
	private void updateLifecycle()
	{
		// A distance of -1 gives NEAR with NEAR_LEFT, and +3 gives FAR with FAR_RIGHT, unless the
		// drawer flag forces IN_VIEW.
		final int distance = Math.abs( _distanceFromCenter );
		final IContentLifecycle.LifecycleState state = _isInViewOrVisibleToDrawer || distance == 0 ? IContentLifecycle.LifecycleState.IN_VIEW
				: distance == 1 ? IContentLifecycle.LifecycleState.NEAR : IContentLifecycle.LifecycleState.FAR;
		// Calls go out only when the state changes, so a change of side alone, such as from -2 to
		// 2, sends nothing.
		if( state == _state )
		{
			return;
		}
		_state = state;
		// At distance 0 this yields FAR_RIGHT, but the location is passed only with NEAR and FAR.
		final WindowLocation location = _distanceFromCenter < 0
				? ( distance == 1 ? WindowLocation.NEAR_LEFT : WindowLocation.FAR_LEFT )
				: ( distance == 1 ? WindowLocation.NEAR_RIGHT : WindowLocation.FAR_RIGHT );
		for( IOverlayView overlayView : _overlayViews )
		{
			final IContentLifecycle delegate = overlayView.getLifecycleDelegate();
			if( state == IContentLifecycle.LifecycleState.IN_VIEW )
			{
				delegate.onInView();
			}
			else if( state == IContentLifecycle.LifecycleState.NEAR )
			{
				delegate.onNear( WINDOW_BUFFER_SIZE, location );
			}
			else
			{
				delegate.onFar( WINDOW_BUFFER_SIZE, location );
			}
		}
	}

	/** Screen size over the article's page size: FILL takes the larger ratio, FIT the smaller. */
	private float computeScale( Activity activity )
	{
		final Dimension dimensions = _article.getDimensions();
		// A missing or non-positive page size keeps the scale at 1, which also avoids dividing by
		// zero below.
		if( dimensions == null || dimensions.width <= 0 || dimensions.height <= 0 )
		{
			return 1f;
		}
		final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		final float scaleX = (float) metrics.widthPixels / dimensions.width;
		final float scaleY = (float) metrics.heightPixels / dimensions.height;
		// For a 1080x1920 screen and a 768x1024 page, scaleX is 1.40625 and scaleY is 1.875, so
		// FILL takes 1.875 and FIT takes 1.40625. Any policy other than FILL, null included, gets
		// the smaller ratio.
		return _article.getLayoutPolicy() == LayoutType.FILL ? Math.max( scaleX, scaleY ) : Math.min( scaleX, scaleY );
	}
}
