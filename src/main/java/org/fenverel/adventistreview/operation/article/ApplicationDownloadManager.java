package org.fenverel.adventistreview.operation.article;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The app's downloads: its has-downloads signal is true while any download is pending.
 */
@Singleton
public class ApplicationDownloadManager extends AbstractEntityDownloadManager
{
	private final Set<Object> _downloads = new HashSet<Object>();
	private final Set<Object> _downloadBlockers = new HashSet<Object>();

	@Inject
	public ApplicationDownloadManager( SignalFactory signalFactory )
	{
		super( signalFactory );
	}

	/** The app's downloads belong to no one entity. */
	@Override
	Entity getEntity()
	{
		return null;
	}

	@Override
	synchronized void addDownloadBlocker( Object downloadBlocker, boolean retry )
	{
		_downloadBlockers.add( downloadBlocker );
	}

	@Override
	synchronized void removeDownloadBlocker( Object downloadBlocker )
	{
		_downloadBlockers.remove( downloadBlocker );
	}

	public synchronized boolean isBlocked()
	{
		return !_downloadBlockers.isEmpty();
	}

	public synchronized void addDownload( Object download )
	{
		_downloads.add( download );
		setHasPendingDownloads( true );
	}

	public synchronized void removeDownload( Object download )
	{
		_downloads.remove( download );
		setHasPendingDownloads( !_downloads.isEmpty() );
	}
}
