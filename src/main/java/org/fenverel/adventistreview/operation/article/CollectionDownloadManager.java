package org.fenverel.adventistreview.operation.article;

import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The downloads of one collection's elements: its has-downloads signal is true while any is
 * pending.
 */
public class CollectionDownloadManager extends PendingDownloadManager
{
	private final CollectionElement _collectionElement;

	/** ViewControllerFactory passes the auto-download flag and the scroll position manager too; neither is read. */
	public CollectionDownloadManager( CollectionElement collectionElement, boolean isAutoDownloadEnabled,
			CollectionScrollPositionManager scrollPositionManager, SignalFactory signalFactory )
	{
		super( signalFactory );
		_collectionElement = collectionElement;
	}

	@Override
	Entity getEntity()
	{
		return _collectionElement.getContentElement();
	}
}
