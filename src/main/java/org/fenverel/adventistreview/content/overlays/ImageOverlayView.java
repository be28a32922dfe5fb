/*
 * Shows one rendered image for an image overlay. load() asks the given renderer for a bitmap at
 * the overlay's bounds times anchorScale, then shows it and sets the ready state that a crossfade
 * waits on. unload() drops the image.
 */
package org.fenverel.adventistreview.content.overlays;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.ImageOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * One image layer of an image overlay: asset rendered at the overlay's bounds times anchorScale.
 * A bitmap image is stretched to the bounds (scaleToBounds); a PDF rendering is made at the size
 * shown and is placed as it is.
 */
public class ImageOverlayView extends AbstractOverlayView<ImageOverlay>
{
	private final Asset _asset;
	private final RendererFactory.Renderer _renderer;
	private final float _anchorScale;
	private final ImageView _imageView;

	public ImageOverlayView( CollectionContext context, CollectionElement item, Article article, ImageOverlay overlay, Asset asset, RendererFactory.Renderer renderer,
	                         LoadPriority.ContentType contentType, float anchorScale, SignalFactory signalFactory, boolean scaleToBounds )
	{
		super( context.getActivity(), context, item, article, overlay, signalFactory );
		_asset = asset;
		_renderer = renderer;
		_anchorScale = anchorScale;
		_imageView = new ImageView( getContext() );
		// FIT_XY stretches the bitmap to the view; CENTER shows it unscaled and centred, cropped
		// if it is larger than the view.
		_imageView.setScaleType( scaleToBounds ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER );
		addView( _imageView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		initDelegate( null, false, 0, null );
	}

	@Override
	protected void load()
	{
		// For example, bounds of 200 by 100 at an anchorScale of 1.5 render at 300 by 150; without
		// bounds the renderer is asked for 0 by 0.
		final int width = _overlay.bounds != null ? scaled( _overlay.bounds.width(), _anchorScale ) : 0;
		final int height = _overlay.bounds != null ? scaled( _overlay.bounds.height(), _anchorScale ) : 0;
		final Bitmap bitmap = _renderer.render( width, height );
		// With no bitmap the ready state is never set, so a crossfade keeps this layer transparent
		// and the layer below stays shown.
		if( bitmap == null )
		{
			DpsLog.w( DpsLogCategory.OVERLAYS, "ImageOverlayView: no image for %s (%s)", _overlay.id, _asset.uri );
			return;
		}
		_imageView.setImageBitmap( bitmap );
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		// The ready state is reset by the lifecycle delegate when the overlay leaves the window,
		// not here.
		_imageView.setImageDrawable( null );
	}
}
