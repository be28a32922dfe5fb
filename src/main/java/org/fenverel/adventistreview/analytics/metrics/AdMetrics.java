package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.ContentElement;

/**
 * An ad: its name and title, and for an article its ad type and category.
 */
public class AdMetrics extends AbstractMetrics
{
	private String _pageName;

	public synchronized void setMetrics( ContentElement<?> contentElement )
	{
		_data.clear();
		putContent( "ad", contentElement );
		if( contentElement instanceof Article )
		{
			_data.put( "adType", ( (Article) contentElement ).getAdType() );
			_data.put( "adCategory", ( (Article) contentElement ).getAdCategory() );
		}
		_pageName = pageName( contentElement );
	}

	public synchronized String getPageName()
	{
		return _pageName;
	}
}
