/*
 * Plays a sound from the article when tapped or auto-started, and swaps between the play and pause
 * images to match. start() marks the view as playing and tells the playback manager. It then
 * resumes an existing player, or prepares one on the background executor and hands it back to the
 * UI thread, where it plays only if still wanted. stop() pauses the player, tells the manager and
 * cancels the notification. unload() stops and releases the player, so the next stay in the window
 * prepares a new one.
 */
package org.fenverel.adventistreview.content.overlays;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.File;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.articlemodel.Asset;
import org.fenverel.adventistreview.articlemodel.AudioOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.MediaPlaybackManager;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.image.BitmapFactory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.BitmapUtils;
import org.fenverel.adventistreview.utils.MediaUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * A sound that a tap plays or pauses; the play image shows while paused, the pause image while
 * playing. The player is prepared on the executor. One sound plays at a time (the playback
 * manager), and a notification names it while it plays.
 */
public class AudioOverlayView extends AbstractOverlayView<AudioOverlay> implements MediaPlaybackManager.Player
{
	/**
	 * The channel the play notification is posted on; it is created on the first play where the
	 * platform has channels.
	 */
	static final String CHANNEL_ID = "audio";
	/**
	 * Every audio overlay shares this id, so a new play notification replaces the previous one and
	 * stop() cancels whichever one is showing.
	 */
	private static final int NOTIFICATION_ID = 0xA0D10;

	private final BackgroundExecutor _executor;
	private final ThreadUtils _threadUtils;
	private final MediaUtils _mediaUtils;
	private final MediaPlaybackManager _mediaManager;
	private final BitmapUtils _bitmapUtils;
	private final ImageView _imageView;
	private Bitmap _playImage;
	private Bitmap _pauseImage;
	private MediaPlayer _player;
	private boolean _isPlaying = false;

	public AudioOverlayView( CollectionContext context, CollectionElement item, Article article, AudioOverlay overlay, BackgroundExecutor executor, ThreadUtils threadUtils,
	                         MediaUtils mediaUtils, MediaPlaybackManager mediaManager, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils, SignalFactory signalFactory )
	{
		super( context.getActivity(), context, item, article, overlay, signalFactory );
		_executor = executor;
		_threadUtils = threadUtils;
		_mediaUtils = mediaUtils;
		_mediaManager = mediaManager;
		_bitmapUtils = bitmapUtils;
		_imageView = new ImageView( getContext() );
		_imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		addView( _imageView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
		// A tap stops the sound while it plays (pause() falls back to stop()) and starts it
		// otherwise.
		togglePlaybackOnClick( this );
		initDelegate( null, overlay.autoStart, overlay.autoStartDelay, executor );
	}

	@Override
	protected void load()
	{
		_playImage = loadImage( _overlay.playAsset );
		_pauseImage = loadImage( _overlay.pauseAsset );
		// The images load at the view's current size, which is 0 by 0 before layout; a missing
		// asset leaves the view blank in that state.
		showState();
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
		// Stopping first pauses playback, tells the manager and cancels the notification before
		// the player is released.
		stop();
		if( _player != null )
		{
			_player.release();
			_player = null;
		}
		_imageView.setImageDrawable( null );
		_playImage = null;
		_pauseImage = null;
	}

	@Override
	protected void start()
	{
		// A start while already playing or preparing returns here, so a second player is not
		// prepared.
		if( _isPlaying )
		{
			return;
		}
		_isPlaying = true;
		showState();
		_mediaManager.startPlayback( this );
		if( _player != null )
		{
			// A player kept from an earlier play resumes from where stop() paused it.
			play();
			return;
		}
		// Preparing can block, so it runs on the executor, and only the finished player is handed
		// back to the UI thread.
		final Uri uri = MediaUtils.resolve( _article.getRoot(), _overlay.url );
		_executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final MediaPlayer player = _mediaUtils.createPreparedPlayer( getContext(), uri );
					_threadUtils.post( new Runnable()
					{
						@Override
						public void run()
						{
							// The player is kept even if stop() ran during preparation, so a later
							// start reuses it; it plays only if it is still wanted.
							_player = player;
							if( _isPlaying )
							{
								play();
							}
						}
					} );
				}
				catch( Exception e )
				{
					// On failure the state is reset on the UI thread, so the play image shows
					// again and the manager and notification are cleared.
					DpsLog.w( DpsLogCategory.OVERLAYS, e, "AudioOverlayView: cannot play %s", uri );
					_threadUtils.post( new Runnable()
					{
						@Override
						public void run()
						{
							stop();
						}
					} );
				}
			}
		} );
	}

	@Override
	protected void stop()
	{
		if( !_isPlaying )
		{
			return;
		}
		_isPlaying = false;
		// The player is null while it is still being prepared; then only the state changes, and
		// the posted result will not start it.
		if( _player != null && _player.isPlaying() )
		{
			_player.pause();
		}
		_mediaManager.stopPlayback( this );
		notificationManager().cancel( NOTIFICATION_ID );
		showState();
	}

	@Override
	protected boolean isPlaying()
	{
		return _isPlaying;
	}

	@Override
	public void pausePlayback()
	{
		// The playback manager's request to pause runs as stop() on the UI thread, where the view
		// and player state are used.
		_threadUtils.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				stop();
			}
		} );
	}

	private void play()
	{
		_player.start();
		final OverlayFactory overlayFactory = MainApplication.getApplication().getApplicationGraph().get( OverlayFactory.class );
		final RemoteViews views = overlayFactory.getViewForAudioNotification();
		// The title is the last path segment of the url; for example "media/intro.mp3" gives
		// "intro.mp3".
		views.setTextViewText( R.id.audio_notification_title, Uri.parse( _overlay.url ).getLastPathSegment() );
		final NotificationManager manager = notificationManager();
		// On Android O and later a notification needs a channel, so one is made here once, at low
		// importance.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel( CHANNEL_ID ) == null )
		{
			manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, getContext().getString( R.string.audio_notification_channel ), NotificationManager.IMPORTANCE_LOW ) );
		}
		final NotificationCompat.Builder builder = overlayFactory.getBuilderForAudioNotification( getContext() );
		// An ongoing notification can't be swiped away; only stop() removes it.
		builder.setChannelId( CHANNEL_ID ).setSmallIcon( android.R.drawable.ic_media_play ).setContent( views ).setOngoing( true );
		manager.notify( NOTIFICATION_ID, builder.build() );
	}

	private NotificationManager notificationManager()
	{
		return (NotificationManager) getContext().getSystemService( Context.NOTIFICATION_SERVICE );
	}

	private Bitmap loadImage( Asset asset )
	{
		return asset != null ? _bitmapUtils.loadBitmap( new File( _article.getRoot(), asset.uri ), getWidth(), getHeight() ) : null;
	}

	private void showState()
	{
		_imageView.setImageBitmap( _isPlaying ? _pauseImage : _playImage );
	}
}
