/*
 * Shows a frame the size of the overlay's bounds over a larger image that the reader drags to
 * scroll. load decodes the asset from the article's root, sizes the inner image view and, for
 * centred frames, starts scrolled to the middle. unload takes the image out and resets the scroll.
 * onTouchEvent turns each move into a scroll that stays between zero and the image's overflow past
 * the frame.
 */
package org.fenverel.adventistreview.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.articlemodel.ScrollableFrameOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * A frame of the overlay's bounds over content larger than itself (the asset at its natural size
 * times anchorScale) that the reader drags to scroll; the content never leaves the frame empty.
 */
public class ScrollableFrameOverlayView extends AbstractOverlayView<Overlay>
{
	private final Asset _asset;
	private final float _anchorScale;
	private final boolean _centred;
	private final ImageView _content;
	/**
	 * Finger position at the last touch event, the origin of the next move's delta.
	 */
	private float _lastX;
	private float _lastY;

	public ScrollableFrameOverlayView( CollectionContext context, CollectionElement item, Article article, ScrollableFrameOverlay overlay, float anchorScale, SignalFactory signalFactory )
	{
		this( context.getActivity(), context, item, article, overlay, overlay.asset, anchorScale, signalFactory, false );
	}

	protected ScrollableFrameOverlayView( Context activity, CollectionContext context, CollectionElement item, Article article, Overlay overlay, Asset asset, float anchorScale,
	                                      SignalFactory signalFactory, boolean centred )
	{
		super( activity, context, item, article, overlay, signalFactory );
		_asset = asset;
		_anchorScale = anchorScale;
		_centred = centred;
		// Built once and added or removed on each load and unload.
		_content = new ImageView( getContext() );
		_content.setScaleType( ImageView.ScaleType.FIT_XY );
		initDelegate( null, false, 0, null );
	}

	@Override
	protected void load()
	{
		final Bitmap bitmap = _asset != null ? android.graphics.BitmapFactory.decodeFile( new File( _article.getRoot(), _asset.uri ).getAbsolutePath() ) : null;
		// Without an asset or a decodable file nothing is added and the ready state is not raised.
		if( bitmap == null )
		{
			return;
		}
		final int width = scaled( _asset.size != null ? _asset.size.width : bitmap.getWidth(), _anchorScale );
		final int height = scaled( _asset.size != null ? _asset.size.height : bitmap.getHeight(), _anchorScale );
		_content.setImageBitmap( bitmap );
		addView( _content, new LayoutParams( width, height ) );
		if( _centred && getLayoutParams() != null )
		{
			// Scrolls by half the overflow: a 600 by 300 image in a 400 by 300 frame starts at
			// (100, 0). Math.max keeps it at 0 when the image is smaller than the frame.
			scrollTo( Math.max( 0, ( width - getLayoutParams().width ) / 2 ), Math.max( 0, ( height - getLayoutParams().height ) / 2 ) );
		}
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		removeView( _content );
		_content.setImageDrawable( null );
		// Resets the scroll so a later load starts from the origin or its centre again.
		scrollTo( 0, 0 );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( event.getActionMasked() == MotionEvent.ACTION_DOWN )
		{
			// Keeps the parent from taking the gesture, so the drag scrolls this frame and not the
			// page around it.
			getParent().requestDisallowInterceptTouchEvent( true );
		}
		else if( event.getActionMasked() == MotionEvent.ACTION_MOVE && _content.getLayoutParams() != null )
		{
			final int maxX = Math.max( 0, _content.getLayoutParams().width - getWidth() );
			final int maxY = Math.max( 0, _content.getLayoutParams().height - getHeight() );
			// The new scroll is the old one plus how far the finger moved back, clamped to [0,
			// max]. With a 300 wide frame over a 500 wide image, maxX is 200; at scrollX 150, with
			// the finger going from 100 to 40, the result is 210, clamped to 200.
			final int x = Math.min( maxX, Math.max( 0, Math.round( getScrollX() + _lastX - event.getX() ) ) );
			final int y = Math.min( maxY, Math.max( 0, Math.round( getScrollY() + _lastY - event.getY() ) ) );
			scrollTo( x, y );
		}
		_lastX = event.getX();
		_lastY = event.getY();
		// Consuming every event, ACTION_DOWN included, keeps the later move events coming to this
		// view.
		return true;
	}
}
