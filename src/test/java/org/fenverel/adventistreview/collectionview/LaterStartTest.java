/*
 * Starts the app four times in one test against a copy of the sample content served from a
 * temporary folder, editing that copy between starts. The second start must show the new first
 * page and the updated article without rewriting unchanged files. The third must restore focus on
 * page 2 with both pages listed. The fourth, with the server down, must show what was stored.
 * `start` waits for the focused article to be downloaded and displayed. The @After hook serves
 * stubs/content again because the test switches the served folder.
 */
package org.fenverel.adventistreview.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.hash.Hashing;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.model.Article;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Later starts of the app: against changed content on the server, at a focus on page 2, then with the server down. */
@RunWith( RobolectricTestRunner.class )
public class LaterStartTest
{
	/**
	 * Page descriptors are index.json files under each page's path, relative to the served content
	 * root.
	 */
	private static final String PAGE_1 = "publication/sample/collection/home/elements/1/index.json";
	private static final String PAGE_2 = "publication/sample/collection/home/elements/2/index.json";
	private static final String WELCOME = "publication/sample/article/welcome/";

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void serveTheSampleAgain() throws Exception
	{
		// Restores the sample as the served folder after the test replaced it with its copy or
		// with nothing.
		TestSupport.serve( new File( "stubs/content" ) );
	}

	/** Starts the app and waits for the focused article to be in: downloaded and shown. */
	private static ActivityController<CollectionActivity> start()
	{
		ActivityController<CollectionActivity> controller = Robolectric.buildActivity( CollectionActivity.class ).setup();
		// Also waits for isShown, because the article must be downloaded before its view gets
		// children.
		TestSupport.waitUntil( () -> controller.get().getCollectionContext() != null && controller.get().getCollectionContext().getFragment().getFocusedController() != null
				&& isShown( controller ) );
		return controller;
	}

	private static boolean isShown( ActivityController<CollectionActivity> controller )
	{
		return controller.get().getCollectionContext().getFragment().getFocusedController().getView().getChildCount() > 0;
	}

	private static Article focused( ActivityController<CollectionActivity> controller )
	{
		// The cast holds because every start in this test focuses an article.
		return (Article) controller.get().getCollectionContext().getFragment().getFocusedController().getCollectionElement().getContentElement();
	}

	private static void replace( Path file, String regex, String replacement ) throws Exception
	{
		// Reads the whole file as UTF-8, applies replaceAll with the regex and writes the result
		// back over the file.
		Files.write( file, new String( Files.readAllBytes( file ), StandardCharsets.UTF_8 ).replaceAll( regex, replacement ).getBytes( StandardCharsets.UTF_8 ) );
	}

	@Test
	public void aLaterStartShowsWhatChangedOnTheServerAndWithoutTheServerWhatWasStored() throws Exception
	{
		Path sample = new File( "stubs/content" ).toPath();
		Path content = _folder.getRoot().toPath();
		// Files.walk visits a directory before its contents, so each target directory exists
		// before files are copied into it.
		try( Stream<Path> files = Files.walk( sample ) )
		{
			for( Path file : (Iterable<Path>) files::iterator )
			{
				// Resolves from the relative path's string so the copy's path is built on the
				// temporary folder's file system.
				Path copy = content.resolve( sample.relativize( file ).toString() );
				if( Files.isDirectory( file ) )
				{
					Files.createDirectories( copy );
				}
				else
				{
					Files.copy( file, copy );
				}
			}
		}
		// Serving the copy lets the test change content without touching stubs/content.
		TestSupport.serve( content.toFile() );
		ActivityController<CollectionActivity> first = start();
		Article welcome = focused( first );
		// Gives the logo a known modification time, 1000 ms. It must still have that time after
		// the update, which shows the unchanged file was not downloaded again.
		File logo = new File( welcome.getRoot(), "images/logo.png" );
		assertTrue( logo.setLastModified( 1000 ) );
		first.pause().stop().destroy();

		// On the server: welcome is at version 2 with another index.html, and the first page starts
		// with a new article, extra, while cover moves to the start of page 2.
		ObjectMapper json = new ObjectMapper();
		ObjectNode page = (ObjectNode) json.readTree( content.resolve( PAGE_1 ).toFile() );
		ArrayNode elements = (ArrayNode) page.get( "elements" );
		// Removes cover, element 1, from page 1. `extra` is a copy of it with its own name, id,
		// title and self link, so it is a valid article with its own descriptor.
		ObjectNode cover = (ObjectNode) elements.remove( 1 );
		ObjectNode extra = cover.deepCopy().put( "entityName", "extra" ).put( "entityId", "urn:sample:article:extra" ).put( "title", "Extra" );
		( (ObjectNode) extra.get( "links" ).get( "self" ) ).put( "href", "publication/sample/article/extra" );
		Files.createDirectories( content.resolve( "publication/sample/article/extra" ) );
		json.writeValue( content.resolve( "publication/sample/article/extra/index.json" ).toFile(), extra );
		( (ObjectNode) elements.get( 0 ) ).put( "version", "2" );
		elements.insert( 0, extra );
		json.writeValue( content.resolve( PAGE_1 ).toFile(), page );
		ObjectNode page2 = (ObjectNode) json.readTree( content.resolve( PAGE_2 ).toFile() );
		( (ArrayNode) page2.get( "elements" ) ).insert( 0, cover );
		json.writeValue( content.resolve( PAGE_2 ).toFile(), page2 );
		// The article's own descriptor gets the same version bump as its page entry.
		replace( content.resolve( WELCOME + "index.json" ), "\"version\": \"1\"", "\"version\": \"2\"" );
		byte[] html = "<html><body>Welcome, version 2</body></html>".getBytes( StandardCharsets.UTF_8 );
		Files.write( content.resolve( WELCOME + "contents/index.html" ), html );
		// The manifest entry for index.html must carry the new file's md5 and byte length, or the
		// download check would refuse it. Guava's HashCode prints as lowercase hex, which matches
		// the regex.
		replace( content.resolve( WELCOME + "contents/manifest.xml" ), "href=\"index.html\" md5=\"[0-9a-f]+\" length=\"\\d+\"",
				"href=\"index.html\" md5=\"" + Hashing.md5().hashBytes( html ) + "\" length=\"" + html.length + "\"" );

		ActivityController<CollectionActivity> second = start();
		// The drawer reflects the edited page 1, yet focus is restored to welcome rather than to
		// the new first element.
		assertEquals( "[Extra, Welcome, Sign in, Settings]", CollectionBrowseTest.rows( second.get().findViewById( R.id.drawer_list ) ).toString() );
		assertEquals( "welcome", focused( second ).getName() );
		// isInstalled(true) also waits for shared resources. After that, the article root holds
		// the new index.html while the logo keeps its time of 1000.
		TestSupport.waitUntil( () -> focused( second ).isInstalled( true ) );
		assertEquals( "<html><body>Welcome, version 2</body></html>", new String( Files.readAllBytes( new File( welcome.getRoot(), "index.html" ).toPath() ), StandardCharsets.UTF_8 ) );
		assertEquals( 1000, logo.lastModified() );
		// Moving forward from welcome reaches cover, now on page 2, so that page is fetched before
		// the app is closed.
		second.get().getCollectionContext().getCollectionViewController().moveBy( 1 );
		TestSupport.waitUntil( () -> "cover".equals( focused( second ).getName() ) && isShown( second ) );
		second.pause().stop().destroy();

		ActivityController<CollectionActivity> third = start();
		// The third start reopens at cover and lists both pages in the drawer.
		assertEquals( "[Extra, Welcome, Cover, More to read, Sign in, Settings]", CollectionBrowseTest.rows( third.get().findViewById( R.id.drawer_list ) ).toString() );
		assertEquals( "cover", focused( third ).getName() );
		third.pause().stop().destroy();

		// With nothing served, the fourth start can only show stored data, and it must match the
		// third start.
		TestSupport.serve( null );
		ActivityController<CollectionActivity> fourth = start();
		assertEquals( "[Extra, Welcome, Cover, More to read, Sign in, Settings]", CollectionBrowseTest.rows( fourth.get().findViewById( R.id.drawer_list ) ).toString() );
		assertEquals( "cover", focused( fourth ).getName() );
	}
}
