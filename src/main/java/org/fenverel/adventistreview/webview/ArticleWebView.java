package org.fenverel.adventistreview.webview;

import android.net.Uri;

import java.io.File;

import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.content.LoadPriority;
import org.fenverel.adventistreview.content.delegates.ContentLifecycleDelegate;
import org.fenverel.adventistreview.content.delegates.IHtmlLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The web view of an HTML article: its index.html in the article's root, opened at the article's
 * named anchor the first time. The page is told window.onAppear while the article is focused and
 * loaded, and window.onDisappear when it loses focus.
 */
public class ArticleWebView extends DpsAbstractWebView
{
	static final String INDEX_FILE = "index.html";

	public ArticleWebView( CollectionContext context, CollectionElement collectionElement, Article article )
	{
		super( IDpsWebViewSetting.WebViewType.ARTICLE, context, collectionElement, article, article.getId(), article.isMigrated() );
		_uri = Uri.fromFile( new File( article.getRoot(), INDEX_FILE ) );
		_namedAnchor.set( article.getAndResetNamedAnchor() );
		_lifecycleDelegate = new HtmlLifecycleDelegate( this, _signalFactory );
		postConstructInitialize();
	}

	/** Loads the page again, at the anchor this time. */
	public void reloadAtAnchor( String namedAnchor )
	{
		_namedAnchor.set( namedAnchor );
		reloadContent();
	}

	/** Focus and page load drive the page's appear and disappear calls. */
	static class HtmlLifecycleDelegate extends ContentLifecycleDelegate implements IHtmlLifecycle
	{
		private final ArticleWebView _webView;

		HtmlLifecycleDelegate( ArticleWebView webView, SignalFactory signalFactory )
		{
			super( webView, LoadPriority.ContentType.ARTICLE, signalFactory );
			_webView = webView;
		}

		@Override
		public void onFocus()
		{
			super.onFocus();
			if( _webView.hasLoadCompleted() && _webView.getView() != null )
			{
				_webView.dispatchOnAppear();
			}
		}

		@Override
		public void onUnfocus()
		{
			super.onUnfocus();
			if( _webView.getView() != null )
			{
				_webView.dispatchOnDisappear();
			}
		}

		@Override
		public void onPageFinished()
		{
			if( isFocused() )
			{
				_webView.dispatchOnAppear();
			}
		}
	}
}
