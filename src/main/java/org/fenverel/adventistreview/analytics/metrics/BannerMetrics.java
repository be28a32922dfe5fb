package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * A banner: its name and title, its one-based position and the collection showing it.
 */
public class BannerMetrics extends AbstractMetrics
{
	public synchronized void setMetrics( CollectionElement collectionElement )
	{
		_data.clear();
		if( collectionElement != null )
		{
			putElement( "banner", collectionElement );
		}
	}
}
