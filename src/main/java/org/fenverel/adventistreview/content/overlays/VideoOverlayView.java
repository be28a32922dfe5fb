package org.fenverel.adventistreview.content.overlays;

import android.widget.ImageButton;
import android.widget.VideoView;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.articlemodel.VideoOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.model.VideoOverlayViewModel;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * Plays a video in the overlay's bounds, with a play/pause button when the overlay shows
 * controls. Its position and whether it played are kept in the view model, so a rebuilt view goes
 * on where this one left off.
 */
public class VideoOverlayView extends AbstractOverlayView<VideoOverlay>
{
	private final VideoOverlayViewModel _model;
	private VideoView _videoView;
	private ImageButton _playPause;

	public VideoOverlayView( CollectionContext context, CollectionElement item, Article article, VideoOverlayViewModel model, SignalFactory signalFactory )
	{
		super( context.getActivity(), context, item, article, model.getOverlay(), signalFactory );
		_model = model;
		initDelegate( null, model.getOverlay().autoStart || model.isPlaying(), model.getOverlay().autoStartDelay, null );
	}

	@Override
	protected void load()
	{
		final ViewFactory viewFactory = MainApplication.getApplication().getApplicationGraph().get( ViewFactory.class );
		viewFactory.inflateVideoOverlayView( getContext(), this );
		_videoView = (VideoView) findViewById( R.id.video_view );
		if( _overlay.showControls )
		{
			viewFactory.inflateVideoControls( getContext(), this );
			_playPause = (ImageButton) findViewById( R.id.video_play_pause );
			togglePlaybackOnClick( _playPause );
		}
		_videoView.setVideoURI( _model.getUri() );
		_videoView.seekTo( _model.getPosition() );
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		_model.setPosition( _videoView.getCurrentPosition() );
		_videoView.stopPlayback();
		removeAllViews();
		_videoView = null;
		_playPause = null;
	}

	@Override
	protected void start()
	{
		if( _videoView != null )
		{
			_videoView.start();
			_model.setPlaying( true );
			showPlaying( true );
		}
	}

	/** The model keeps whether it was playing, so it plays again once its article is shown again. */
	@Override
	protected void stop()
	{
		if( isPlaying() )
		{
			_videoView.pause();
			_model.setPosition( _videoView.getCurrentPosition() );
			showPlaying( false );
		}
	}

	/** Paused by the reader, it stays paused when its article is shown again. */
	@Override
	protected void pause()
	{
		stop();
		_model.setPlaying( false );
	}

	@Override
	protected boolean isPlaying()
	{
		return _videoView != null && _videoView.isPlaying();
	}

	private void showPlaying( boolean playing )
	{
		if( _playPause != null )
		{
			_playPause.setImageResource( playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play );
		}
	}
}
