/*
 * Animates an image sequence by showing one loaded frame at a time. load() turns every image of
 * the overlay into a frame. start() posts _nextFrame, which shows the next frame and posts itself
 * again after frameDelay(). This repeats until stop() clears the flag and the pending post or,
 * without looping, the last frame is reached.
 */
package org.fenverel.adventistreview.content.overlays;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.ImageSequenceOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.BitmapUtils;

/**
 * Plays its frames at fps frames a second, from the first again when looping; a tap plays or
 * stops it. Frames are loaded at the size shown.
 */
public class ImageSequenceOverlayView extends AbstractOverlayView<ImageSequenceOverlay>
{
	private final BitmapUtils _bitmapUtils;
	private final ImageView _imageView;
	private final List<Bitmap> _frames = new ArrayList<Bitmap>();
	private int _frame = 0;
	private boolean _isPlaying = false;

	private final Runnable _nextFrame = new Runnable()
	{
		@Override
		public void run()
		{
			// Returns without posting again once the sequence is stopped or its frames are
			// cleared.
			if( !_isPlaying || _frames.isEmpty() )
			{
				return;
			}
			// Without looping, the sequence halts on its last frame and leaves it showing; a later
			// start() begins again at frame 0.
			if( isAtLastFrame() && !_overlay.loop )
			{
				_isPlaying = false;
				return;
			}
			// With 3 frames, frame 2 wraps to 0.
			showFrame( ( _frame + 1 ) % _frames.size() );
			UI_HANDLER.postDelayed( this, frameDelay() );
		}
	};

	public ImageSequenceOverlayView( CollectionContext context, CollectionElement item, Article article, ImageSequenceOverlay overlay, BitmapUtils bitmapUtils )
	{
		// Uses its own SignalFactory, since none is passed in.
		super( context.getActivity(), context, item, article, overlay, new SignalFactory() );
		_bitmapUtils = bitmapUtils;
		_imageView = new ImageView( getContext() );
		_imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		addView( _imageView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		togglePlaybackOnClick( this );
		initDelegate( null, overlay.autoStart, overlay.autoStartDelay, null );
	}

	@Override
	protected void load()
	{
		final int width = getLayoutParams() != null ? getLayoutParams().width : 0;
		final int height = getLayoutParams() != null ? getLayoutParams().height : 0;
		for( Asset asset : _overlay.images )
		{
			// Frames that fail to load are skipped, so the sequence may be shorter than the image
			// list. If none load, ready is never set and start() does nothing.
			final Bitmap bitmap = _bitmapUtils.loadBitmap( new File( _article.getRoot(), asset.uri ), width, height );
			if( bitmap != null )
			{
				_frames.add( bitmap );
			}
		}
		if( !_frames.isEmpty() )
		{
			showFrame( 0 );
			_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
		}
	}

	@Override
	protected void unload()
	{
		_imageView.setImageDrawable( null );
		_frames.clear();
		_frame = 0;
	}

	@Override
	protected void start()
	{
		if( !_isPlaying && !_frames.isEmpty() )
		{
			_isPlaying = true;
			if( isAtLastFrame() )
			{
				showFrame( 0 );
			}
			UI_HANDLER.postDelayed( _nextFrame, frameDelay() );
		}
	}

	@Override
	protected void stop()
	{
		_isPlaying = false;
		// Removing the pending post means a quick stop and start can't leave two chains of
		// _nextFrame running.
		UI_HANDLER.removeCallbacks( _nextFrame );
	}

	@Override
	protected boolean isPlaying()
	{
		return _isPlaying;
	}

	private boolean isAtLastFrame()
	{
		// This is also true with no frames, since 0 + 1 >= 0.
		return _frame + 1 >= _frames.size();
	}

	/** Milliseconds a frame shows. */
	private long frameDelay()
	{
		// Integer division: 24 fps gives 41 ms, and an fps of 0 or less counts as 1, so a frame
		// shows for a second.
		return 1000 / Math.max( 1, _overlay.fps );
	}

	private void showFrame( int frame )
	{
		_frame = frame;
		_imageView.setImageBitmap( _frames.get( frame ) );
	}
}
