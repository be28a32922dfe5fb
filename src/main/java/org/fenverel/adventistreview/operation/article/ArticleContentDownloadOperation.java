/*
 * Runs resource downloads, then follow-up operations one after another on this same thread.
 * startDownloads queues only the manifest resources that are missing or stale. Once the base work
 * returns, doWork rereads article.json, records the content parts, runs the manifest.json download
 * and parse, downloads each shared resource not yet installed, and records the shared resource
 * part. Every model change passes this operation's _key, and a failure is logged and reported
 * through onOperationFailure.
 */
package org.fenverel.adventistreview.operation.article;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.logging.LoggingService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * Downloads the resources of the article's parsed manifest that are not in its root yet (or there
 * with another md5), marks the content downloaded, then, still holding the article's key, downloads
 * and parses its manifest.json and downloads the files of its shared resources not installed yet,
 * which installs the article.
 */
public class ArticleContentDownloadOperation extends AbstractArticleDownloadOperation
{
	private final Collection _collection;
	private final OperationFactory _operationFactory;

	public ArticleContentDownloadOperation( Article article, Collection collection, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
			BackgroundExecutor backgroundExecutor, SettingsService settingsService, OperationFactory operationFactory ) throws IOException
	{
		super( article, null, downloadManager, threadUtils, backgroundExecutor, settingsService );
		_collection = collection;
		_operationFactory = operationFactory;
	}

	@Override
	protected void startDownloads() throws Exception
	{
		for( Resource resource : _article.getManifest().resources.values() )
		{
			// A file already in the root is kept while its md5 is the manifest's.
			final File file = new File( _article.getRoot(), resource.href );
			// A missing file is always fetched. An existing file is fetched again only when the
			// manifest gives an md5 and the file's hex digest differs from it, compared ignoring
			// case. A resource with no md5 that is already on disk is kept as it is.
			if( !file.exists() || resource.md5 != null && !Files.asByteSource( file ).hash( Hashing.md5() ).toString().equalsIgnoreCase( resource.md5 ) )
			{
				prepareAndStartDownload( resource, false );
			}
		}
	}

	@Override
	protected void doWork() throws Throwable
	{
		DpsLog.i( DpsLogCategory.PERFORMANCE, "Article Download: %s", DpsLog.getName( _article ) );
		super.doWork();
		// article.json may have arrived with the downloads that just finished, so it is read again
		// here, before the parts are marked.
		ManifestXmlParseOperation.readArticleJson( _article, _key, this );
		_article.setDownloaded( _key, this, Article.DownloadPart.ARTICLE_AND_OVERLAYS_XML, Article.DownloadPart.PRE_DOWNLOADED_ASSETS );
		// Persisting now keeps the first two parts recorded even if a later step throws.
		_article.persist();

		_operationFactory.createManifestJsonDownloadOperation( _article, _collection ).runOnCurrentThread();
		_operationFactory.createManifestJsonParseOperation( _article ).runOnCurrentThread();
		// The manifest.json download and parse above have both finished before this loop reads the
		// article's shared resources.
		for( ArticleSharedResource articleSharedResource : _article.getArticleSharedResources() )
		{
			// Shared resources already installed are skipped; SharedResourceDownloadOperation sets
			// that flag once all its files are in.
			if( !articleSharedResource.getSharedResource().isInstalled() )
			{
				_operationFactory.createSharedResourceDownloadOperation( articleSharedResource.getSharedResource() ).runOnCurrentThread();
			}
		}
		// Reached only after every needed shared resource download has returned.
		_article.setDownloaded( _key, this, Article.DownloadPart.SHARED_RESOURCE_OBJECTS );
		_article.persist();
		DpsLog.i( DpsLogCategory.PERFORMANCE, "Article Download Done: %s", DpsLog.getName( _article ) );
	}

	@Override
	protected void onOperationFailure()
	{
		final String errorMessage = "Failed content download for article: " + _article.getId();
		DpsLog.w( DpsLogCategory.ARTICLE_DOWNLOAD, getFailure(), errorMessage );
		_loggingService.createLogBuilder()
				.setEntityId( _article.getId() )
				.setClientEvent( LoggingService.ClientEvent.ArticleDownloadError )
				.setMessage( errorMessage )
				.send();
	}
}
