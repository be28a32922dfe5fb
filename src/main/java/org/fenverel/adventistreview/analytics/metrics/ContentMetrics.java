package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * The viewed content: its name, title and type, and for an element its position and collection.
 */
public class ContentMetrics extends AbstractMetrics
{
	public synchronized void setMetrics( ContentElement<?> contentElement )
	{
		_data.clear();
		putContent( "content", contentElement );
	}

	public synchronized void setMetrics( CollectionElement collectionElement )
	{
		_data.clear();
		if( collectionElement != null )
		{
			putElement( "content", collectionElement );
		}
	}
}
