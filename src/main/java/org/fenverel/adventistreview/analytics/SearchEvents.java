package org.fenverel.adventistreview.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The search the article and collection events report. The app has no search screen, so nothing
 * sets a search term or caches a content element from a search: the term is always null, and
 * resetting or clearing has nothing to forget.
 */
@Singleton
public class SearchEvents
{
	@Inject
	public SearchEvents()
	{
	}

	public String getSearchTerm()
	{
		return null;
	}

	public void resetCachedContentElement()
	{
	}

	public void clearSearchMetrics()
	{
	}
}
