package org.fenverel.adventistreview.analytics.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * A map of analytics values that the metrics classes fill from what they are given.
 */
public abstract class AbstractMetrics
{
	protected final Map<String, Object> _data = new LinkedHashMap<String, Object>();

	public synchronized void setData( String key, Object value )
	{
		_data.put( key, value );
	}

	/** A copy of the current values, so a sent event keeps what it had. */
	public synchronized Map<String, Object> getMapForObject()
	{
		return new LinkedHashMap<String, Object>( _data );
	}

	/** Name, title and type of a content element under the given key prefix. */
	protected void putContent( String prefix, ContentElement<?> content )
	{
		if( content != null )
		{
			_data.put( prefix + "Name", content.getName() );
			_data.put( prefix + "Title", content.getTitle() );
			_data.put( prefix + "Type", content.getClass().getSimpleName() );
		}
	}

	/**
	 * The element's content under the given key prefix, its one-based position and the name of the
	 * collection showing it.
	 */
	protected void putElement( String prefix, CollectionElement collectionElement )
	{
		putContent( prefix, collectionElement.getContentElement() );
		_data.put( prefix + "Position", collectionElement.getIndex() + 1 );
		if( collectionElement.getCollection() != null )
		{
			_data.put( prefix + "Collection", collectionElement.getCollection().getName() );
		}
	}

	/** The title, or the name when there is no title. */
	protected static String pageName( ContentElement<?> content )
	{
		if( content == null )
		{
			return null;
		}
		return content.getTitle() != null ? content.getTitle() : content.getName();
	}
}
