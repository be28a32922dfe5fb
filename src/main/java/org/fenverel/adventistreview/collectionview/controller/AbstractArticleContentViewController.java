package org.fenverel.adventistreview.collectionview.controller;

import android.view.View;

import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Shows an article's content once it is downloaded: HTML in a web view, fit-to-screen pages with
 * overlays, or PDF pages fit to the width. The article controller adds getView() to its article
 * view and passes focus changes on.
 */
public abstract class AbstractArticleContentViewController
{
	protected final CollectionContext _collectionContext;
	protected final CollectionElement _collectionElement;
	protected final Article _article;
	protected int _distanceFromCenter;
	protected final ArticleEvents _articleEvents;
	protected final CollectionEvents _collectionEvents;
	protected boolean _isFocused = false;

	protected AbstractArticleContentViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromCenter, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents )
	{
		_collectionContext = collectionContext;
		_collectionElement = collectionElement;
		_article = (Article) collectionElement.getContentElement();
		_distanceFromCenter = distanceFromCenter;
		_articleEvents = articleEvents;
		_collectionEvents = collectionEvents;
	}

	/** The content view; built on the first call, the same view after that. UI thread only. */
	public abstract View getView();

	public CollectionElement getCollectionElement()
	{
		return _collectionElement;
	}

	/**
	 * The article is now the one the reader sees: reported as an article view, with its own
	 * collection as the current one.
	 */
	public void onFocus()
	{
		if( !_isFocused )
		{
			_isFocused = true;
			_collectionEvents.updateMetrics( _collectionElement.getCollection() );
			_articleEvents.trackView( _collectionElement );
		}
	}

	public void onUnfocus()
	{
		_isFocused = false;
	}

	public void setDistanceFromCenter( int distanceFromCenter )
	{
		_distanceFromCenter = distanceFromCenter;
	}

	/** Releases the content view. The controller is not used after this. */
	public void destroy()
	{
	}
}
