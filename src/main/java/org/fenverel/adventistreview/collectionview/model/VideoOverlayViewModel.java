package org.fenverel.adventistreview.collectionview.model;

import android.net.Uri;

import org.fenverel.adventistreview.articlemodel.VideoOverlay;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.utils.MediaUtils;

/**
 * What a video overlay keeps across its views: where it plays from and whether it was playing.
 * The collection context holds one per overlay.
 */
public class VideoOverlayViewModel
{
	private final VideoOverlay _overlay;
	private final Article _article;
	private volatile int _position = 0;
	private volatile boolean _isPlaying = false;

	public VideoOverlayViewModel( VideoOverlay overlay, Article article, CollectionElement collectionElement )
	{
		_overlay = overlay;
		_article = article;
	}

	public VideoOverlay getOverlay()
	{
		return _overlay;
	}

	/** An absolute url as it is, otherwise the file under the article's root. */
	public Uri getUri()
	{
		return MediaUtils.resolve( _article.getRoot(), _overlay.url );
	}

	public int getPosition()
	{
		return _position;
	}

	public void setPosition( int position )
	{
		_position = position;
	}

	public boolean isPlaying()
	{
		return _isPlaying;
	}

	public void setPlaying( boolean isPlaying )
	{
		_isPlaying = isPlaying;
	}
}
