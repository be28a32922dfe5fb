package org.fenverel.adventistreview.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.ContentElement;

/**
 * Keeps the current search term and the content element cached from the search, which the
 * article and collection events read.
 */
@Singleton
public class SearchEvents
{
	private String _searchTerm;
	private ContentElement<?> _cachedContentElement;

	@Inject
	public SearchEvents()
	{
	}

	public synchronized String getSearchTerm()
	{
		return _searchTerm;
	}

	public synchronized void resetCachedContentElement()
	{
		_cachedContentElement = null;
	}

	/** Forgets the search term and the cached content element. */
	public synchronized void clearSearchMetrics()
	{
		_searchTerm = null;
		_cachedContentElement = null;
	}
}
