package org.fenverel.adventistreview.content.overlays.web;

import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.articlemodel.WebviewOverlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.WindowLocation;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.content.overlays.IOverlayView;
import org.fenverel.adventistreview.content.overlays.OverlayLifecycleDelegate;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.MediaUtils;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.webview.DpsAbstractWebView;
import org.fenverel.adventistreview.webview.IDpsWebViewSetting;

/**
 * A web overlay: its page (absolute, or a file under the article's root) in the app's web view.
 * The page loads when the overlay comes near or in view and is unloaded when it leaves the window;
 * it is told it appears when in view and disappears when it leaves view.
 */
public class WebOverlayView extends DpsAbstractWebView implements IOverlayView
{
	private final Article _article;
	private final WebviewOverlay _overlay;

	public WebOverlayView( CollectionContext context, CollectionElement item, Article article, WebviewOverlay overlay, SignalFactory signalFactory, ThreadUtils threadUtils )
	{
		super( IDpsWebViewSetting.WebViewType.OVERLAY, context, item, article, overlay.id, article.isMigrated() );
		_article = article;
		_overlay = overlay;
		_useTransparentBackground = overlay.useTransparentBackground;
		_uri = MediaUtils.resolve( article.getRoot(), overlay.url );
		_lifecycleDelegate = new OverlayLifecycleDelegate( this, null, signalFactory )
		{
			@Override
			public void onInView()
			{
				super.onInView();
				loadContent();
				dispatchOnAppear();
			}

			@Override
			public void onNear( int windowBufferSize, WindowLocation location )
			{
				final boolean wasInView = getState() == IContentLifecycle.LifecycleState.IN_VIEW;
				super.onNear( windowBufferSize, location );
				loadContent();
				if( wasInView )
				{
					dispatchOnDisappear();
				}
			}

			@Override
			public void onExitFar()
			{
				super.onExitFar();
				unloadContent();
			}
		};
		postConstructInitialize();
	}

	@Override
	public Article getArticle()
	{
		return _article;
	}

	@Override
	public Overlay getData()
	{
		return _overlay;
	}
}
