/*
 * Builds each kind of operation, fills the @Inject fields of those that have a MembersInjector,
 * and ties those that work on an article to it as owner. When an operation with an owner is
 * started, it registers with that owner; when it finishes, it reports back, as Operation.start and
 * runOperation show. A null owner skips both steps. Operations that take their helpers through
 * constructors get them from the fields injected into this singleton. Nothing here starts an
 * operation.
 */
package org.fenverel.adventistreview.operation;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.MembersInjector;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.articlemodel.parser.ManifestJsonReader;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.operation.article.ArticleContentDownloadOperation;
import org.fenverel.adventistreview.operation.article.ArticleUpdateOperationList;
import org.fenverel.adventistreview.operation.article.ManifestJsonDownloadOperation;
import org.fenverel.adventistreview.operation.article.ManifestJsonParseOperation;
import org.fenverel.adventistreview.operation.article.ManifestXmlDownloadOperation;
import org.fenverel.adventistreview.operation.article.ManifestXmlParseOperation;
import org.fenverel.adventistreview.operation.article.RefreshProductIdsOperation;
import org.fenverel.adventistreview.operation.article.SharedResourceDownloadOperation;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.SharedResourceUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.StreamFactory;

/**
 * Creates the operations, injects their fields from the graph and ties those that work on an
 * entity to it. The caller starts them.
 */
@Singleton
public class OperationFactory
{
	@Inject MembersInjector<SignInOperation> _signInInjector;
	@Inject MembersInjector<SignOutOperation> _signOutInjector;
	@Inject MembersInjector<RefreshOffersOperation> _refreshOffersInjector;
	@Inject MembersInjector<ArticleUpdateOperationList> _articleUpdateInjector;
	@Inject MembersInjector<ManifestXmlDownloadOperation> _manifestXmlDownloadInjector;
	@Inject MembersInjector<ArticleContentDownloadOperation> _articleContentDownloadInjector;
	@Inject MembersInjector<ManifestJsonDownloadOperation> _manifestJsonDownloadInjector;
	@Inject MembersInjector<ManifestJsonParseOperation> _manifestJsonParseInjector;
	/**
	 * These helpers are handed to the operations that take them through their constructors.
	 */
	@Inject DpsDownloadManager _downloadManager;
	@Inject ThreadUtils _threadUtils;
	@Inject BackgroundExecutor _executor;
	@Inject SettingsService _settingsService;
	@Inject HttpUtils _httpUtils;
	@Inject FileUtils _fileUtils;
	@Inject StreamFactory _streamFactory;
	@Inject ManifestJsonReader _manifestJsonReader;
	@Inject SharedResourceUtils _sharedResourceUtils;

	/**
	 * Dagger calls this constructor, then fills the fields above. Because the class is a
	 * singleton, the graph hands out one factory.
	 */
	@Inject
	public OperationFactory()
	{
	}

	/**
	 * Injection runs before setOwner, and both run before the operation is returned, so a caller
	 * gets an operation that is ready to start.
	 */
	private static <O extends Operation<?>> O inject( MembersInjector<O> injector, O operation, OperationOwner owner )
	{
		injector.injectMembers( operation );
		return own( operation, owner );
	}

	/**
	 * setOwner is package-private in Operation, so only code in this package can tie an operation
	 * to its owner. Passing null leaves the operation unregistered.
	 */
	private static <O extends Operation<?>> O own( O operation, OperationOwner owner )
	{
		operation.setOwner( owner );
		return operation;
	}

	public SignInOperation createSignInOperation( String username, String password )
	{
		// Sign-in, sign-out and offer refresh get a null owner, so starting them registers nothing
		// and their completion is reported to no one.
		return inject( _signInInjector, new SignInOperation( username, password ), null );
	}

	public SignOutOperation createSignOutOperation()
	{
		return inject( _signOutInjector, new SignOutOperation(), null );
	}

	public RefreshOffersOperation createRefreshOffersOperation( ContentElement<?> element )
	{
		return inject( _refreshOffersInjector, new RefreshOffersOperation( element ), null );
	}

	public RefreshProductIdsOperation createRefreshProductIdsOperation( Article article )
	{
		// This operation skips member injection: it gets the HTTP helper and settings through its
		// constructor, with the article as owner.
		return own( new RefreshProductIdsOperation( article, _httpUtils, _settingsService ), article );
	}

	public ArticleUpdateOperationList createArticleUpdateOperationList( Article article, Collection collection )
	{
		return inject( _articleUpdateInjector, new ArticleUpdateOperationList( article, collection ), article );
	}

	public ManifestXmlDownloadOperation createManifestXmlDownloadOperation( Article article, Collection collection ) throws IOException
	{
		// Only the constructor can throw the declared IOException here; inject and setOwner do
		// not.
		return inject( _manifestXmlDownloadInjector,
				new ManifestXmlDownloadOperation( article, collection, _downloadManager, _threadUtils, _settingsService ), article );
	}

	public ManifestXmlParseOperation createManifestXmlParseOperation( Article article )
	{
		return own( new ManifestXmlParseOperation( article ), article );
	}

	public ArticleContentDownloadOperation createArticleContentDownloadOperation( Article article, Collection collection ) throws IOException
	{
		// Besides the download helpers, this operation receives the factory itself.
		return inject( _articleContentDownloadInjector,
				new ArticleContentDownloadOperation( article, collection, _downloadManager, _threadUtils, _executor, _settingsService, this ), article );
	}

	public ManifestJsonDownloadOperation createManifestJsonDownloadOperation( Article article, Collection collection ) throws IOException
	{
		return inject( _manifestJsonDownloadInjector,
				new ManifestJsonDownloadOperation( article, collection, _downloadManager, _threadUtils, _settingsService ), article );
	}

	public ManifestJsonParseOperation createManifestJsonParseOperation( Article article )
	{
		// This operation takes the file, stream and manifest.json reader helpers through its
		// constructor and also has its fields injected.
		return inject( _manifestJsonParseInjector,
				new ManifestJsonParseOperation( article, _fileUtils, _streamFactory, _manifestJsonReader ), article );
	}

	public SharedResourceDownloadOperation createSharedResourceDownloadOperation( SharedResource sharedResource )
	{
		// Neither setOwner nor member injection is applied here. The second argument joins the app
		// cache directory with the resource's href, and the third is the root SharedResourceUtils
		// gives for that resource.
		return new SharedResourceDownloadOperation( sharedResource, new File( MainApplication.getAppContext().getCacheDir(), sharedResource.getHref() ),
				_sharedResourceUtils.getRoot( sharedResource ), _downloadManager, _settingsService );
	}
}
