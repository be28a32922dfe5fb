/*
 * Makes the web view for an HTML article on the first getView(), loads its page and subscribes to
 * the article's named-anchor signal, so that a later anchor reloads the page at that anchor. Focus
 * and unfocus reach the web view's lifecycle delegate only once the view exists. destroy()
 * unsubscribes and releases the web view, and the next getView() then builds a new one.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.view.View;

import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.ChangeSignalMessage;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.webview.ArticleWebView;

/**
 * Shows an HTML article in its web view. The web view is made and its page loaded with the first
 * getView(); a named anchor set on the article later (a navto: link to it) reloads the page there.
 */
public class HtmlArticleContentViewController extends AbstractArticleContentViewController
{
	/**
	 * Null until the first getView() and again after destroy(); every method checks it before
	 * touching the web view.
	 */
	private ArticleWebView _webView = null;

	private final Signal.Handler<ChangeSignalMessage<String>> _namedAnchorChangedHandler = new Signal.Handler<ChangeSignalMessage<String>>()
	{
		@Override
		public void onDispatch( ChangeSignalMessage<String> message )
		{
			// Ignores a change to a null anchor, and any change that arrives before the web view
			// exists or after destroy().
			if( _webView != null && message.getNewValue() != null )
			{
				_webView.reloadAtAnchor( _article.getAndResetNamedAnchor() );
			}
		}
	};

	public HtmlArticleContentViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromCenter, SignalFactory signalFactory, CollectionEvents collectionEvents, ArticleEvents articleEvents )
	{
		super( collectionContext, collectionElement, distanceFromCenter, signalFactory, collectionEvents, articleEvents );
	}

	@Override
	public View getView()
	{
		if( _webView == null )
		{
			_webView = new ArticleWebView( _collectionContext, _collectionElement, _article );
			_webView.loadContent();
			_article.getNamedAnchorChangedSignal().add( _namedAnchorChangedHandler );
			// Focus that came before the view existed found no web view in onFocus(), so it is
			// replayed here.
			if( _isFocused )
			{
				_webView.getLifecycleDelegate().onFocus();
			}
		}
		return _webView.getView();
	}

	@Override
	public void onFocus()
	{
		super.onFocus();
		if( _webView != null )
		{
			_webView.getLifecycleDelegate().onFocus();
		}
	}

	@Override
	public void onUnfocus()
	{
		super.onUnfocus();
		if( _webView != null )
		{
			_webView.getLifecycleDelegate().onUnfocus();
		}
	}

	@Override
	public void destroy()
	{
		if( _webView != null )
		{
			// The handler is removed before the release, so a later anchor change can't reach the
			// released web view.
			_article.getNamedAnchorChangedSignal().remove( _namedAnchorChangedHandler );
			_webView.releaseWebView();
			_webView = null;
		}
	}
}
