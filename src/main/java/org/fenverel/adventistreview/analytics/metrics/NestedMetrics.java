package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * An element nested in a collection: its name, title, type and one-based position.
 */
public class NestedMetrics extends AbstractMetrics
{
	public synchronized void setMetrics( CollectionElement collectionElement )
	{
		_data.clear();
		if( collectionElement != null )
		{
			putContent( "nested", collectionElement.getContentElement() );
			_data.put( "nestedPosition", collectionElement.getIndex() + 1 );
		}
	}
}
