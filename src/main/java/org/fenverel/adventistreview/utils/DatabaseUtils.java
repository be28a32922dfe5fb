/*
 * Persists lists of collection elements or content elements one item at a time on the calling
 * thread. Both public methods call DpsUIThreadCatcher.catchMeIfYouCan first and then share
 * persistAll, which catches each item's SQLException so that one failed row does not stop the
 * rest.
 */
package org.fenverel.adventistreview.utils;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.persistence.Persistent;
import org.fenverel.adventistreview.utils.performance.DpsUIThreadCatcher;

/**
 * Writes groups of model objects; a failed write is logged and the others still go.
 */
@Singleton
public class DatabaseUtils
{
	@Inject
	public DatabaseUtils()
	{
	}

	public void persistCollectionElementsInBatch( List<CollectionElement> elements )
	{
		DpsUIThreadCatcher.catchMeIfYouCan();
		persistAll( elements );
	}

	@SuppressWarnings( "rawtypes" )
	public void persistContentElementsInBatch( List<? extends ContentElement> elements )
	{
		DpsUIThreadCatcher.catchMeIfYouCan();
		persistAll( elements );
	}

	private static void persistAll( List<? extends Persistent> items )
	{
		// Loops over an array copy of the list rather than the list's own iterator.
		for( Persistent item : items.toArray( new Persistent[ 0 ] ) )
		{
			try
			{
				// Only SQLException is caught; any other exception from persist leaves the loop
				// and skips the remaining items.
				item.persist();
			}
			catch( SQLException e )
			{
				DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to persist %s", item );
			}
		}
	}
}
