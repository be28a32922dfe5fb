/*
 * Tests the rules around Article downloads. Download flags may change only under a registered
 * operation's modification key, and they persist. Only resources listed in the manifest are
 * downloaded, with progress summed over their lengths. Failed download tasks leave no files, and a
 * manifest.json naming an unserved shared resource fails with 404. The update list runs its checks
 * in a fixed order. `Keyed` is a minimal operation that exposes its key and counts runs. setUp
 * reads the entity factory and the private download manager out of the application graph's
 * OperationFactory and loads the publication before any article is built.
 */
package org.fenverel.adventistreview.operation.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dagger.ObjectGraph;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadTask;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.enums.AccessState;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.ArticleManifestDescriptor;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.model.vo.SharedResourceDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.utils.ModificationKey;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class ArticleDownloadRulesTest
{
	/** Holds the article's key while registered; counts its runs. */
	static class Keyed extends Operation<OperationProgress>
	{
		int runs = 0;

		Keyed()
		{
			super( true );
		}

		@Override
		protected void doWork()
		{
			runs++;
		}

		/**
		 * Exposes the protected key. Before the operation is registered with an article, that
		 * article refuses the returned key.
		 */
		ModificationKey key()
		{
			return _key;
		}
	}

	private ObjectGraph _graph;
	private OperationFactory _operationFactory;
	private EntityFactory _factory;
	private DpsDownloadManager _downloadManager;

	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	@Before
	public void setUp() throws Exception
	{
		_graph = MainApplication.getApplication().getApplicationGraph();
		_operationFactory = _graph.get( OperationFactory.class );
		// A parse operation built for no article serves only as a way to reach the factory's
		// entity factory.
		_factory = _operationFactory.createManifestJsonParseOperation( null )._entityFactory;
		// The download manager is private to OperationFactory, so it is read by reflection.
		Field field = OperationFactory.class.getDeclaredField( "_downloadManager" );
		field.setAccessible( true );
		_downloadManager = (DpsDownloadManager) field.get( _operationFactory );
		_factory.loadPublication();
	}

	private Article article( String name, String link, String href ) throws Exception
	{
		// Fetches the article's descriptor from the server; a non-null link has its href replaced
		// to steer the later operations.
		ArticleDescriptor descriptor = _factory.downloadDescriptor( "publication/sample/article/" + name, VersionedEntityMimeTypes.ARTICLE, ArticleDescriptor.class );
		if( link != null )
		{
			descriptor.links.get( link ).href = href;
		}
		// An id of its own: the model outlives a test, with what other tests' threads still do to it.
		descriptor.entityId += ":" + System.nanoTime();
		return _factory.getOrCreateArticle( descriptor );
	}

	private static Resource resource( String href, long length )
	{
		Resource resource = new Resource();
		resource.href = href;
		// The lengths are what download progress adds up.
		resource.length = length;
		return resource;
	}

	@Test
	public void flagsKeyAndInstallRoundTrip() throws Exception
	{
		Article article = article( "welcome", null, null );
		Keyed op = new Keyed();
		try
		{
			// Before registration the key is refused with IllegalArgumentException.
			article.setDownloaded( op.key(), this, Article.DownloadPart.MANIFEST_XML );
			fail( "changed without the key" );
		}
		catch( IllegalArgumentException expected )
		{
		}
		article.registerOperation( op );
		ModificationKey key = op.key();
		assertTrue( article.validateKey( key ) );
		// A later set of MANIFEST_XML with PRE_DOWNLOADED_ASSETS drops PURGE_IN_PROGRESS.
		article.setDownloaded( key, this, Article.DownloadPart.PURGE_IN_PROGRESS );
		article.setDownloaded( key, this, Article.DownloadPart.MANIFEST_XML, Article.DownloadPart.PRE_DOWNLOADED_ASSETS );
		assertFalse( article.isDownloaded( Article.DownloadPart.PURGE_IN_PROGRESS ) );
		// Those two parts count as installed when shared resources are ignored, but not when they
		// are included.
		assertTrue( article.isInstalled( false ) );
		assertFalse( article.isInstalled( true ) );
		// Adding SHARED_RESOURCE_OBJECTS keeps the earlier parts, as the stored copy shows below.
		article.setDownloaded( key, this, Article.DownloadPart.SHARED_RESOURCE_OBJECTS );
		SharedResourceDescriptor descriptor = new SharedResourceDescriptor();
		descriptor.selfHref = "test/" + System.nanoTime();
		SharedResource sharedResource = _factory.getOrCreateSharedResource( descriptor );
		_factory.createArticleSharedResource( article, resource( "x", 0 ), sharedResource );
		// A joined shared resource that is not installed keeps the article from counting as fully
		// installed until that resource is.
		assertFalse( "a shared resource not installed", article.isInstalled( true ) );
		sharedResource.setInstalled( true );
		assertTrue( article.isInstalled( true ) );
		article.persist();
		// Completing the operation releases the key, so it no longer validates.
		article.operationComplete( op );
		assertFalse( article.validateKey( key ) );

		// With the object cache cleared, queryForId returns a fresh instance from the database,
		// proving that the flags, root and manifest href were persisted.
		Article.getDao().clearObjectCache();
		Article stored = Article.getDao().queryForId( article.getId() );
		assertTrue( stored != article );
		assertTrue( stored.isDownloaded( Article.DownloadPart.MANIFEST_XML, Article.DownloadPart.PRE_DOWNLOADED_ASSETS, Article.DownloadPart.SHARED_RESOURCE_OBJECTS ) );
		assertEquals( article.getRoot(), stored.getRoot() );
		assertEquals( article.getManifestHref(), stored.getManifestHref() );

		article.registerOperation( op );
		// DOWNLOAD_INITIATED drops MANIFEST_XML.
		article.setDownloaded( op.key(), this, Article.DownloadPart.DOWNLOAD_INITIATED );
		assertFalse( article.isDownloaded( Article.DownloadPart.MANIFEST_XML ) );
		op.start( Operation.CURRENT_THREAD );
		try
		{
			// An operation may start only once: the second start throws DoubleStartException and
			// doWork has run a single time.
			op.start( Operation.CURRENT_THREAD );
			fail( "started twice" );
		}
		catch( Operation.DoubleStartException expected )
		{
		}
		assertEquals( 1, op.runs );
	}

	@Test
	public void aSideloadedArticleIsFreeAndDownloadedWithoutAPurgeInProgress() throws Exception
	{
		// A freshly created article fetched from the server reports NOTHING downloaded.
		assertTrue( article( "welcome", null, null ).isDownloaded( Article.DownloadPart.NOTHING ) );
		// A self link with a file: URL marks the article as sideloaded: it is FREE, and reports
		// neither NOTHING nor a purge in progress.
		Article article = article( "notes", "self", "file:/sdcard/notes" );
		assertEquals( AccessState.FREE, article.getAccessState() );
		assertFalse( article.isDownloaded( Article.DownloadPart.NOTHING ) );
		assertFalse( article.isDownloaded( Article.DownloadPart.PURGE_IN_PROGRESS ) );
		Keyed op = new Keyed();
		article.registerOperation( op );
		// For it, MANIFEST_XML alone also reports the pre-downloaded assets and shared resource
		// objects.
		article.setDownloaded( op.key(), this, Article.DownloadPart.MANIFEST_XML );
		assertTrue( article.isDownloaded( Article.DownloadPart.PRE_DOWNLOADED_ASSETS, Article.DownloadPart.SHARED_RESOURCE_OBJECTS ) );
	}

	@Test
	public void downloadsOnlyWhitelistedResourcesWithProgressOverTheirLengths() throws Exception
	{
		final Article article = article( "welcome", null, null );
		ArticleManifestDescriptor manifest = new ArticleManifestDescriptor();
		for( Resource resource : new Resource[] { resource( "index.html", 370 ), resource( "images/logo.png", 79 ), resource( "manifest.xml", 1000 ) } )
		{
			manifest.resources.put( resource.href, resource );
		}
		Keyed keyed = new Keyed();
		article.registerOperation( keyed );
		// setManifest needs the key, so the operation is registered only for this call and then
		// completed.
		article.setManifest( keyed.key(), this, manifest );
		article.operationComplete( keyed );
		final List<DpsDownloadTask> refused = new ArrayList<DpsDownloadTask>();
		AbstractArticleDownloadOperation op = new AbstractArticleDownloadOperation( article, null, _downloadManager, null, null,
				_graph.get( SettingsService.class ) )
		{
			@Override
			protected void startDownloads() throws Exception
			{
				prepareAndStartDownload( article.getManifest().resources.get( "index.html" ), false );
				prepareAndStartDownload( "images/logo.png", null, false );
				// manifest.json is not among the manifest's resources, so the request is refused
				// with null and no file is written.
				refused.add( prepareAndStartDownload( "manifest.json", null, false ) );
			}
		};
		op.start( Operation.CURRENT_THREAD );
		assertTrue( op.waitForCompletion() );
		assertNull( refused.get( 0 ) );
		// Progress covers only the two downloaded resources, 370 + 79 = 449; manifest.xml's 1000
		// is not counted.
		assertEquals( 449, op.getProgress().getMaxProgress() );
		assertEquals( 449, op.getProgress().getProgress() );
		assertTrue( new File( article.getRoot(), "images/logo.png" ).isFile() );
		assertFalse( new File( article.getRoot(), "manifest.json" ).exists() );
	}

	@Test
	public void badStatusAndMd5MismatchFail() throws Exception
	{
		DpsDownloadManager downloadManager = _downloadManager;
		String url = _graph.get( SettingsService.class ).createDeliveryUrl( "publication/sample/article/welcome/contents/index.html" );
		File dir = MainApplication.getAppContext().getCacheDir();
		for( String[] bad : new String[][] { { url, "00000000000000000000000000000000" }, { url + ".missing", null } } )
		{
			DpsDownloadTask task = downloadManager.createTask( bad[ 0 ], new File( dir, "temp.html" ), new File( dir, "file.html" ), bad[ 1 ], null );
			downloadManager.queue( task );
			try
			{
				// Both tasks fail with IOException and leave neither the temporary file nor the
				// final file behind.
				task.waitForCompletion();
				fail( bad[ 0 ] );
			}
			catch( IOException expected )
			{
			}
			assertFalse( new File( dir, "file.html" ).exists() );
			assertFalse( new File( dir, "temp.html" ).exists() );
		}

		Article article = article( "welcome", null, null );
		article.getRoot().mkdirs();
		FileWriter writer = new FileWriter( new File( article.getRoot(), "manifest.json" ) );
		// A manifest.json whose only shared resource is not on the server.
		writer.write( "{ \"sharedResources\": [ { \"href\": \"publication/sample/sharedResource/missing\" } ] }" );
		writer.close();
		ManifestJsonParseOperation parse = _operationFactory.createManifestJsonParseOperation( article );
		parse.start( Operation.CURRENT_THREAD );
		assertFalse( parse.waitForCompletion() );
		// Parsing fails with the server's 404 carried in a DistributionException, and no join is
		// added to the article.
		assertEquals( 404, ( (DistributionException) parse.getFailure() ).getStatusCode() );
		assertTrue( article.getArticleSharedResources().isEmpty() );
	}

	@Test
	public void updateListRunsItsStepsInOrderPastAFailedProductIdRefresh() throws Exception
	{
		final Collection collection = _factory.loadCollection( "publication/sample/collection/home" );
		for( final boolean refresh : new boolean[] { false, true } )
		{
			// When refresh is false, notes gets a productIds link to a missing path. When it is
			// true, cover gets a self link to that missing path.
			final Article article = article( refresh ? "cover" : "notes", refresh ? "self" : "productIds", "publication/sample/missing" );
			final List<String> checks = new ArrayList<String>();
			ArticleUpdateOperationList list = _operationFactory.createArticleUpdateOperationList( article, collection );
			// Replaces the list's checks with a stub that records each call's name and returns
			// fixed answers.
			list._articleViewUtils = new ArticleViewUtils()
			{
				@Override
				public boolean needsRefresh( Article a )
				{
					checks.add( "refresh" );
					return refresh;
				}

				@Override
				public boolean needsSynchronousEntitlementRefresh( Collection c, Article a )
				{
					checks.add( "collection" );
					return true;
				}

				@Override
				public boolean needsEntitlementRefresh( Collection c )
				{
					checks.add( "sold" );
					return true;
				}

				@Override
				public boolean needsEntitlementRefresh( Article a )
				{
					checks.add( "article" );
					return true;
				}
			};
			list.start( Operation.CURRENT_THREAD );
			// With no refresh the list runs the collection, sold and article checks and then sold
			// and article again, and still succeeds past the failed product-id fetch. When a
			// refresh is needed only that check runs, and the list fails on the missing self link.
			assertEquals( !refresh, list.waitForCompletion() );
			assertEquals( refresh ? "[refresh]" : "[refresh, collection, sold, article, sold, article]", checks.toString() );
			// No product ids are stored in either case.
			assertTrue( article.getProductIds().isEmpty() );
		}
	}
}
