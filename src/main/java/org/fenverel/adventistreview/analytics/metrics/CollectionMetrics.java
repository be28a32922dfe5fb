/*
 * Keeps the analytics values and the page name of the collection being shown. Each setMetrics call
 * first clears what was there before. The open count and search term are added on top of that, so
 * they must be set after setMetrics and last until the next setMetrics or clearMetrics.
 */
package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * The current collection: name, title, type ("type"), open count and, for a search collection,
 * the search term.
 */
public class CollectionMetrics extends AbstractMetrics
{
	public enum CollectionType
	{
		HOME,
		STATIC,
		SEARCH
	}

	private String _pageName;

	/**
	 * Describes the element's content when it is a collection, otherwise the collection holding
	 * the element.
	 */
	public synchronized void setMetrics( CollectionElement collectionElement )
	{
		if( collectionElement == null )
		{
			clearMetrics();
			return;
		}
		ContentElement<?> content = collectionElement.getContentElement();
		// Example: an article inside collection X gives X, while a nested collection C as the
		// content gives C itself. A null collection leaves only type STATIC and a null page name.
		Collection collection = content instanceof Collection ? (Collection) content : collectionElement.getCollection();
		setMetrics( collection, collection != null && collection.isSearch() ? CollectionType.SEARCH : CollectionType.STATIC );
	}

	public synchronized void setMetrics( Collection collection, CollectionType type )
	{
		clearMetrics();
		putContent( "collection", collection );
		_data.put( "type", type );
		_pageName = pageName( collection );
	}

	public synchronized void setCollectionOpenCount( long openCount )
	{
		_data.put( "openCount", openCount );
	}

	public synchronized void setSearchCollectionMetrics( String searchTerm )
	{
		// Overwrites the type that setMetrics stored, so call this after it.
		_data.put( "type", CollectionType.SEARCH );
		_data.put( "searchTerm", searchTerm );
	}

	public synchronized String getCollectionName()
	{
		// The key is putContent's collection prefix plus Name; it is null before any setMetrics
		// and after clearMetrics.
		return (String) _data.get( "collectionName" );
	}

	public synchronized String getPageName()
	{
		return _pageName;
	}

	public synchronized void clearMetrics()
	{
		_data.clear();
		_pageName = null;
	}
}
