package org.fenverel.adventistreview.analytics.metrics;

import org.fenverel.adventistreview.model.ContentElement;

/**
 * The article's name and title; its page name is the title (or the name).
 */
public class ArticleMetrics extends AbstractMetrics
{
	private String _pageName;

	public synchronized void setMetrics( ContentElement<?> contentElement )
	{
		_data.clear();
		putContent( "article", contentElement );
		_pageName = pageName( contentElement );
	}

	public synchronized String getPageName()
	{
		return _pageName;
	}
}
