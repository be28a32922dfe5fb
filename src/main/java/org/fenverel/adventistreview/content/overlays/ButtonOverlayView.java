/*
 * Shows a button whose image follows its pressed state. load() renders the down and normal assets
 * into a state list, which the image view reads from this frame's state, and unload() drops the
 * image. Bindings run through the article's binding service when a data store is given.
 */
package org.fenverel.adventistreview.content.overlays;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.ButtonOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.BitmapUtils;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * A button: its normal image, its down image while pressed (either may be missing: the button is
 * then a clear area). The store's binding service runs its bindings while it is near or in view.
 */
public class ButtonOverlayView extends AbstractOverlayView<ButtonOverlay>
{
	private final RendererFactory _rendererFactory;
	private final ImageView _imageView;

	public ButtonOverlayView( CollectionContext context, CollectionElement item, Article article, ButtonOverlay overlay, IOverlayDataStore overlayDataStore,
	                          RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils, BitmapUtils bitmapUtils )
	{
		super( context.getActivity(), context, item, article, overlay, signalFactory );
		_rendererFactory = rendererFactory;
		_imageView = new ImageView( getContext() );
		_imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		// The image view takes its pressed state from this frame, which is clickable and so is the
		// view that gets pressed.
		_imageView.setDuplicateParentStateEnabled( true );
		addView( _imageView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		setClickable( true );
		// Without a data store there is no binding service, and buttons never auto-start.
		initDelegate( overlayDataStore != null ? overlayDataStore.getBindingService() : null, false, 0, null );
	}

	@Override
	protected void load()
	{
		final StateListDrawable drawable = new StateListDrawable();
		final Bitmap down = render( _overlay.downAsset );
		final Bitmap normal = render( _overlay.normalAsset );
		// The pressed state goes in first. A state list shows the first entry that matches, and
		// the empty set added next matches every state, so it would otherwise hide the down image.
		if( down != null )
		{
			drawable.addState( new int[] { android.R.attr.state_pressed }, new BitmapDrawable( getResources(), down ) );
		}
		if( normal != null )
		{
			// With no normal image nothing matches while the button is unpressed, so an image
			// shows only while it is pressed.
			drawable.addState( new int[0], new BitmapDrawable( getResources(), normal ) );
		}
		_imageView.setImageDrawable( drawable );
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		_imageView.setImageDrawable( null );
	}

	private Bitmap render( Asset asset )
	{
		if( asset == null )
		{
			return null;
		}
		// An asset without a size asks the renderer for 0 by 0.
		final int width = asset.size != null ? asset.size.width : 0;
		final int height = asset.size != null ? asset.size.height : 0;
		return _rendererFactory.rendererForAsset( _article, asset ).render( width, height );
	}
}
