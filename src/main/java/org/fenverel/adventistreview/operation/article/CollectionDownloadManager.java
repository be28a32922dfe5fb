package org.fenverel.adventistreview.operation.article;

import java.util.HashSet;
import java.util.Set;

import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The downloads of one collection's elements: its has-downloads signal is true while any is
 * pending.
 */
public class CollectionDownloadManager extends AbstractEntityDownloadManager
{
	private final CollectionElement _collectionElement;
	private final boolean _isAutoDownloadEnabled;
	private final CollectionScrollPositionManager _scrollPositionManager;
	private final Set<Object> _downloads = new HashSet<Object>();
	private final Set<Object> _downloadBlockers = new HashSet<Object>();

	public CollectionDownloadManager( CollectionElement collectionElement, boolean isAutoDownloadEnabled,
			CollectionScrollPositionManager scrollPositionManager, SignalFactory signalFactory )
	{
		super( signalFactory );
		_collectionElement = collectionElement;
		_isAutoDownloadEnabled = isAutoDownloadEnabled;
		_scrollPositionManager = scrollPositionManager;
	}

	@Override
	Entity getEntity()
	{
		return _collectionElement.getContentElement();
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
