package org.fenverel.adventistreview.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lets one player play at a time: a player that starts pauses the one playing before it.
 */
@Singleton
public class MediaPlaybackManager
{
	public interface Player
	{
		void pausePlayback();
	}

	private Player _current;

	@Inject
	public MediaPlaybackManager()
	{
	}

	public synchronized void startPlayback( Player player )
	{
		if( _current != null && _current != player )
		{
			_current.pausePlayback();
		}
		_current = player;
	}

	public synchronized void stopPlayback( Player player )
	{
		if( _current == player )
		{
			_current = null;
		}
	}
}
