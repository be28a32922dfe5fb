/*
 * onFocus, on the UI thread, starts prepareArticle once on the background executor; a successful
 * run posts showContent back to the UI thread. The two threads share the volatile _isDestroyed and
 * _isPaywalled flags: destroy stops preparation between operations, and showContent checks the
 * flags again before adding anything. The content controller, created only by showContent,
 * receives the focus changes this controller gets, and destroy releases it.
 */
package org.fenverel.adventistreview.collectionview.controller;

import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.view.ArticleView;
import org.fenverel.adventistreview.collectionview.view.EntityView;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;
import org.fenverel.adventistreview.operation.article.CollectionDownloadManager;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * Controls an article element: when it is focused it brings the article up to date and downloads
 * it on the background executor (update list, manifest xml download and parse, content download
 * with its manifest json and shared resources), then shows the content controller in its view. A
 * protected article that the reader may not read is not downloaded: the paywall shows instead.
 */
public class ArticleViewController extends AbstractEntityViewController
{
	private final Article _article;
	private final boolean _isInViewOrVisibleToDrawer;
	private final ViewFactory _viewFactory;
	private final BackgroundExecutor _executor;
	private final ThreadUtils _threadUtils;
	private ArticleView _view;
	private AbstractArticleContentViewController _contentController;
	/**
	 * Read and written on the UI thread only and never reset, so a failed preparation is not
	 * retried by this controller.
	 */
	private boolean _isDownloadStarted = false;
	/**
	 * Volatile because it is written on the UI thread and read by the preparing thread, and the
	 * reverse for _isPaywalled.
	 */
	private volatile boolean _isDestroyed = false;
	private volatile boolean _isPaywalled = false;

	public ArticleViewController( CollectionContext collectionContext, CollectionElement collectionElement, Article article, int distanceFromFocusElement,
			int viewableElementIndex, boolean isInViewOrVisibleToDrawer, boolean allowStartDownload, ViewFactory viewFactory, BackgroundExecutor executor,
			ThreadUtils threadUtils, DeviceUtils deviceUtils, SignalFactory signalFactory, ArticleViewUtils articleViewUtils )
	{
		super( collectionContext, collectionElement, distanceFromFocusElement, viewableElementIndex, allowStartDownload );
		_article = article;
		_isInViewOrVisibleToDrawer = isInViewOrVisibleToDrawer;
		_viewFactory = viewFactory;
		_executor = executor;
		_threadUtils = threadUtils;
	}

	@Override
	public EntityView getView()
	{
		if( _view == null )
		{
			_view = _viewFactory.createArticleView( _collectionContext.getActivity() );
		}
		return _view;
	}

	@Override
	public void onFocus()
	{
		super.onFocus();
		// Content is already shown, so only the focus is passed on.
		if( _contentController != null )
		{
			_contentController.onFocus();
		}
		else if( _allowStartDownload && !_isDownloadStarted )
		{
			_isDownloadStarted = true;
			_executor.execute( new Runnable()
			{
				@Override
				public void run()
				{
					if( prepareArticle() )
					{
						_threadUtils.runOnUiThread( new Runnable()
						{
							@Override
							public void run()
							{
								showContent();
							}
						} );
					}
				}
			} );
		}
	}

	/**
	 * Runs the article's operations in order on this thread; false when one failed.
	 */
	private boolean prepareArticle()
	{
		final OperationFactory operationFactory = _collectionContext.getControllerFactory()._operationFactory;
		final ApplicationDownloadManager downloadManager = _collectionContext.getApplicationDownloadManager();
		final CollectionDownloadManager collectionDownloadManager = _collectionContext.getCollectionViewController().getCollectionDownloadManager();
		final Collection collection = _collectionContext.getCollection();
		// While the download manager is blocked nothing is registered or run, and false leaves the
		// view empty.
		if( downloadManager.isBlocked() )
		{
			return false;
		}
		// Registered with both managers for the whole run; finally removes it again on success, on
		// failure and on the paywall return.
		downloadManager.addDownload( this );
		collectionDownloadManager.addDownload( this );
		try
		{
			run( operationFactory.createArticleUpdateOperationList( _article, collection ) );
			// canPreview is read only after the update operations ran; true is returned so that
			// showContent runs and shows the paywall.
			_isPaywalled = !_article.canPreview();
			if( _isPaywalled )
			{
				return true;
			}
			// Each later step is skipped when its part is already done, so for a fully downloaded
			// article only the update list runs.
			if( !_article.isDownloaded( Article.DownloadPart.MANIFEST_XML ) )
			{
				run( operationFactory.createManifestXmlDownloadOperation( _article, collection ) );
			}
			if( _article.getManifest() == null || !_article.isParsed() )
			{
				run( operationFactory.createManifestXmlParseOperation( _article ) );
			}
			if( !_article.isDownloaded( Article.DownloadPart.PRE_DOWNLOADED_ASSETS, Article.DownloadPart.SHARED_RESOURCE_OBJECTS ) )
			{
				run( operationFactory.createArticleContentDownloadOperation( _article, collection ) );
			}
			return true;
		}
		catch( Throwable t )
		{
			// Also reached through the InterruptedException that run throws after destroy.
			DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, t, "Could not prepare article %s", _article.getId() );
			return false;
		}
		finally
		{
			downloadManager.removeDownload( this );
			collectionDownloadManager.removeDownload( this );
		}
	}

	private void run( Operation<?> operation ) throws Throwable
	{
		// Checked before each operation: after destroy the remaining operations are skipped, but
		// one already running is not stopped.
		if( _isDestroyed )
		{
			throw new InterruptedException( "Article controller destroyed" );
		}
		operation.runOnCurrentThread();
	}

	private void showContent()
	{
		// destroy may have run while this was queued for the UI thread, and the second check keeps
		// the content from being added twice.
		if( _isDestroyed || _contentController != null )
		{
			return;
		}
		if( _isPaywalled )
		{
			// _contentController stays null; since _isDownloadStarted is true, later focus does
			// not start preparation again.
			getView().addView( _viewFactory.createPaywallView( _collectionContext.getActivity(), getView(), _collectionContext.getCollection(), _article ) );
			return;
		}
		_contentController = _collectionContext.getControllerFactory().createArticleContentViewController( _collectionContext, _collectionElement,
				_distanceFromFocusElement, _isInViewOrVisibleToDrawer );
		getView().addView( _contentController.getView() );
		// Focus may have moved during the download, so the content controller is focused only when
		// this one still is.
		if( _isFocused )
		{
			_contentController.onFocus();
		}
	}

	@Override
	public void onUnfocus()
	{
		super.onUnfocus();
		if( _contentController != null )
		{
			_contentController.onUnfocus();
		}
	}

	@Override
	public void destroy()
	{
		// Set first so the preparing thread stops at its next run check.
		_isDestroyed = true;
		if( _contentController != null )
		{
			_contentController.destroy();
			_contentController = null;
		}
		if( _view != null )
		{
			// The content view or paywall is taken out of the article view.
			_view.removeAllViews();
		}
		super.destroy();
	}
}
