/*
 * Exercises account pieces taken from the app's graph: the sign-in operation, the URI template
 * expansion of the HttpUtils held by AuthenticationProvider, and an article's product id and
 * entitlement refresh. Operations run on the calling thread and report success through
 * waitForCompletion. The last test points the EntitlementServiceUrl setting at an HttpServer of
 * its own, on a free loopback port, that entitles whatever product it is asked about.
 */
package org.fenverel.adventistreview.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.LinkDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AccountOperationsTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	private static <T> T get( Class<T> type )
	{
		return MainApplication.getApplication().getApplicationGraph().get( type );
	}

	private static boolean run( Operation<?> operation ) throws Exception
	{
		// Running on the calling thread keeps each operation inside the test; the boolean from
		// waitForCompletion is the success the tests assert on.
		operation.start( Operation.CURRENT_THREAD );
		return operation.waitForCompletion();
	}

	@Test
	public void signInOperationRefusesEmptyCredentials() throws Exception
	{
		OperationFactory factory = get( OperationFactory.class );
		AuthenticationModel model = get( AuthenticationModel.class );

		// An empty password makes the operation fail and leaves the model signed out.
		assertFalse( run( factory.createSignInOperation( "ann", "" ) ) );
		assertFalse( model.isSignedIn() );

		// With both fields filled, sign-in against the local server succeeds and the model reports
		// signed in.
		assertTrue( run( factory.createSignInOperation( "ann", "pw" ) ) );
		assertTrue( model.isSignedIn() );
	}

	@Test
	public void templateExpansion()
	{
		HttpUtils http = get( AuthenticationProvider.class )._httpUtils;
		Map<String, String> vars = new HashMap<>();
		vars.put( "var", "value" );
		vars.put( "hello", "Hello World!" );
		vars.put( "path", "/foo/bar" );
		vars.put( "empty", "" );
		vars.put( "x", "1024" );
		// A plain variable is percent-encoded: the space becomes %20 and "!" becomes %21.
		assertEquals( "a/value/Hello%20World%21", http.expandTemplates( "a/{var}/{hello}", vars ) );
		// In query form an undefined name is skipped, and an empty value keeps its "=": x and
		// empty give "?x=1024&empty=".
		assertEquals( "?x=1024&empty=", http.expandTemplates( "{?x,undef,empty}", vars ) );
		// When every name is undefined, the expression expands to nothing, not even "?".
		assertEquals( "p", http.expandTemplates( "p{?undef}", vars ) );
		// The "+" form keeps reserved characters, so the path's slashes stay; the literal ",",
		// between expressions, is copied unchanged.
		assertEquals( "/foo/bar/here,1024", http.expandTemplates( "{+path}/here,{x}", vars ) );
		assertEquals( "#/foo/bar", http.expandTemplates( "{#path}", vars ) );
		// Label "." gives ".value", path "/" encodes the slashes inside a value as %2F, ";" writes
		// the empty value as a bare name, and "&" continues a query.
		assertEquals( ".value/value/%2Ffoo%2Fbar;x=1024;empty&x=1024", http.expandTemplates( "{.var}{/var,path}{;x,empty}{&x}", vars ) );
	}

	/** The protected sample article, its product ids and then its offers and entitlements refreshed. */
	private static Article refreshedNotes() throws Exception
	{
		ArticleDescriptor descriptor = new ArticleDescriptor();
		descriptor.entityType = "article";
		descriptor.entityName = "notes";
		descriptor.entityId = "urn:sample:article:notes";
		descriptor.accessState = "protected";
		descriptor.links = new HashMap<>();
		descriptor.links.put( "productIds", new LinkDescriptor() );
		descriptor.links.get( "productIds" ).href = "publication/sample/article/notes/productIds";
		Article notes = new Article( descriptor );
		MainApplication.getApplication().getApplicationGraph().inject( notes );
		// postConstruct runs after injection, because the article's refresh operations use
		// injected services.
		notes.postConstruct();
		// Product ids are fetched first; the entitlement request then asks about each product id.
		assertTrue( notes.refreshProductIds().waitForCompletion() );
		assertTrue( notes.refreshEntitlements().waitForCompletion() );
		return notes;
	}

	@Test
	public void protectedArticleStaysUnpaidUnlessTheServiceEntitles() throws Exception
	{
		// With the default entitlement service the protected article cannot be previewed.
		assertFalse( refreshedNotes().canPreview() );

		// Paid, by test code alone: an entitlement service of this test that entitles every product asked.
		HttpServer paid = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
		paid.createContext( "/", exchange -> {
			// Copies the productId value out of the query string, so the reply entitles exactly
			// the product asked about.
			String productId = exchange.getRequestURI().getQuery().replaceAll( ".*productId=([^&]*).*", "$1" );
			byte[] body = ( "{\"entitlements\":[{\"productId\":\"" + productId + "\",\"isEntitlement\":true}],\"offers\":[]}" ).getBytes( StandardCharsets.UTF_8 );
			// The body length is sent up front, so the response has a fixed length.
			exchange.sendResponseHeaders( 200, body.length );
			exchange.getResponseBody().write( body );
			exchange.close();
		} );
		paid.start();
		try
		{
			get( SettingsService.class ).set( "EntitlementServiceUrl", "http://127.0.0.1:" + paid.getAddress().getPort() + "/" );
			// The same refresh now answers canPreview with true, and only the entitlement service
			// changed.
			assertTrue( refreshedNotes().canPreview() );
		}
		finally
		{
			// Stops at once and in finally, so a failed assertion still frees the port.
			paid.stop( 0 );
		}
	}
}
