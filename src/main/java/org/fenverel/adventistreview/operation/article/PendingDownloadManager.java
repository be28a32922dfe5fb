/*
 * Tracks downloads by identity in a set and recomputes the has-downloads flag through
 * setHasPendingDownloads on each add or remove. The blocker set only feeds isBlocked.
 */
package org.fenverel.adventistreview.operation.article;

import java.util.HashSet;
import java.util.Set;

import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Keeps the pending downloads and the download blockers as sets: the has-downloads signal is true
 * while any download is pending.
 */
public abstract class PendingDownloadManager extends AbstractEntityDownloadManager
{
	private final Set<Object> _downloads = new HashSet<Object>();
	private final Set<Object> _downloadBlockers = new HashSet<Object>();

	protected PendingDownloadManager( SignalFactory signalFactory )
	{
		super( signalFactory );
	}

	@Override
	synchronized void addDownloadBlocker( Object downloadBlocker, boolean retry )
	{
		// The retry flag is not used here.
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
		// A set keeps one entry per object. Adding the same download twice and removing it once
		// leaves no pending download, and the flag becomes false.
		setHasPendingDownloads( !_downloads.isEmpty() );
	}
}
