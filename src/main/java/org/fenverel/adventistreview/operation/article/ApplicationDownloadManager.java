package org.fenverel.adventistreview.operation.article;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The app's downloads: its has-downloads signal is true while any download is pending.
 */
@Singleton
public class ApplicationDownloadManager extends PendingDownloadManager
{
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
}
