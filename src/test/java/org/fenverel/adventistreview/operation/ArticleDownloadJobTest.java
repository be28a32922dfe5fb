/*
 * Starts CollectionActivity against the test server and waits for the focused article, welcome, to
 * be fully installed, shared resources included. It then checks the article's files under its root
 * and the single ArticleSharedResource join row. It also checks that the shared resource is
 * installed with its stylesheet under the root that OperationFactory's _sharedResourceUtils gives
 * it.
 */
package org.fenverel.adventistreview.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class ArticleDownloadJobTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	@Test
	public void focusingAnArticleDownloadsItsContentAndJoinsItsSharedResources() throws Exception
	{
		final CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		// getFocusedElement is read only after the view controller exists.
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null && activity.getCollectionContext().getCollectionViewController() != null );
		final Article article = (Article) activity.getCollectionContext().getCollectionViewController().getFocusedElement().getContentElement();
		assertEquals( "welcome", article.getName() );
		// Downloading starts once welcome has focus; isInstalled(true) also covers its shared
		// resources, so the checks below wait for both.
		TestSupport.waitUntil( () -> article.isInstalled( true ) );
		for( String name : new String[] { "manifest.xml", "manifest.json", "index.html", "images/logo.png" } )
		{
			assertTrue( name, new File( article.getRoot(), name ).isFile() );
		}
		// Queries the join table by its article column, so this checks what was stored and not
		// only the in-memory list checked below.
		java.util.List<ArticleSharedResource> joins = ArticleSharedResource.getDao().queryForEq( "article", article );
		assertEquals( 1, joins.size() );
		assertEquals( "publication/sample/sharedResource/common", joins.get( 0 ).getSharedResource().getHref() );
		assertTrue( joins.get( 0 ).getSharedResource().isInstalled() );
		assertEquals( 1, article.getArticleSharedResources().size() );
		File sharedRoot = MainApplication.getApplication().getApplicationGraph().get( OperationFactory.class )._sharedResourceUtils.getRoot( joins.get( 0 ).getSharedResource() );
		assertTrue( new File( sharedRoot, "contents/style.css" ).isFile() );
	}
}
