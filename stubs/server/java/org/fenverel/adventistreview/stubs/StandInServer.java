package org.fenverel.adventistreview.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's outside services, for tests and local runs only: a small HTTP server on this machine
 * (127.0.0.1) that serves
 * - the content delivery service: a folder of sample content by path (a folder serves its index.json);
 * - the entitlement service under /entitlement/, which is unpaid: it grants no entitlement for anything, and
 *   gives a project's auth token after a web sign-in;
 * - the sign-in service under /auth/ (and its web page /auth/web), which accepts non-empty credentials and
 *   refuses empty ones; a sign-out also ends the device's web sign-in.
 * Start: {@code java org.fenverel.adventistreview.stubs.StandInServer [port] [folder]} (8765, stubs/content).
 */
public class StandInServer
{
	public static final int DEFAULT_PORT = 8765;

	private final HttpServer _server;
	private final File _folder;
	/** The token of the last web sign-in of each device (uuid). */
	private final Map<String, String> _webTokens = new ConcurrentHashMap<>();
	private final AtomicInteger _tokenCount = new AtomicInteger();

	public StandInServer( int port, File folder ) throws IOException
	{
		_folder = folder.getCanonicalFile();
		_server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
		_server.createContext( "/", this::serveContent );
		_server.createContext( "/entitlement/", this::serveEntitlement );
		_server.createContext( "/auth/", this::serveAuth );
	}

	public void start()
	{
		_server.start();
	}

	public void stop()
	{
		_server.stop( 0 );
	}

	/** The bound port (useful when constructed with port 0). */
	public int getPort()
	{
		return _server.getAddress().getPort();
	}

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : DEFAULT_PORT;
		File folder = new File( args.length > 1 ? args[1] : "stubs/content" );
		StandInServer server = new StandInServer( port, folder );
		server.start();
		System.out.println( "Stand-in server on http://127.0.0.1:" + server.getPort() + "/ serving " + folder );
	}

	// ---- content delivery ----

	private void serveContent( HttpExchange exchange ) throws IOException
	{
		File file = new File( _folder, URLDecoder.decode( exchange.getRequestURI().getRawPath(), "UTF-8" ) ).getCanonicalFile();
		if( file.isDirectory() )
		{
			file = new File( file, "index.json" );
		}
		if( !file.toPath().startsWith( _folder.toPath() ) || !file.isFile() )
		{
			send( exchange, 404, "application/json", "{\"error\":\"not found\"}" );
			return;
		}
		String accept = exchange.getRequestHeaders().getFirst( "Accept" );
		// A delivery entity is answered with the versioned type the app asked for.
		String type = accept != null && accept.startsWith( "application/vnd." ) && file.getName().endsWith( ".json" ) ? accept : typeOf( file.getName() );
		send( exchange, 200, type, Files.readAllBytes( file.toPath() ) );
	}

	private static String typeOf( String name )
	{
		String ext = name.substring( name.lastIndexOf( '.' ) + 1 );
		switch( ext )
		{
			case "json": return "application/json";
			case "xml": return "application/xml";
			case "html": return "text/html; charset=utf-8";
			case "css": return "text/css";
			case "js": return "application/javascript";
			case "png": return "image/png";
			default: return "application/octet-stream";
		}
	}

	// ---- entitlement (unpaid) ----

	private void serveEntitlement( HttpExchange exchange ) throws IOException
	{
		Map<String, List<String>> params = parseParams( exchange );
		String path = exchange.getRequestURI().getPath();
		StringBuilder json = new StringBuilder();
		if( path.startsWith( "/entitlement/entitlements" ) )
		{
			// Unpaid: one entry per product id asked, never an entitlement.
			for( String productId : params.getOrDefault( "productId", new ArrayList<>() ) )
			{
				json.append( json.length() == 0 ? "" : "," ).append( "{\"productId\":" ).append( quote( productId ) ).append( ",\"isEntitlement\":false}" );
			}
			json.insert( 0, "{\"entitlements\":[" ).append( "]}" );
		}
		else if( path.startsWith( "/entitlement/projects/" ) )
		{
			json.append( "{\"projectId\":" ).append( quote( path.substring( "/entitlement/projects/".length() ) ) )
					.append( ",\"authToken\":" ).append( quote( _webTokens.get( first( params, "uuid" ) ) ) ).append( "}" );
		}
		else
		{
			json.append( "{\"offers\":[]}" );
		}
		send( exchange, 200, "application/json", json.toString() );
	}

	// ---- sign-in ----

	private void serveAuth( HttpExchange exchange ) throws IOException
	{
		Map<String, List<String>> params = parseParams( exchange );
		String user = first( params, "username" );
		String password = first( params, "password" );
		boolean accepted = user != null && !user.isEmpty() && password != null && !password.isEmpty();
		String token = "token-" + _tokenCount.incrementAndGet();
		String path = exchange.getRequestURI().getPath();
		if( path.startsWith( "/auth/web" ) && "GET".equals( exchange.getRequestMethod() ) )
		{
			send( exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><form method=\"post\" action=\"/auth/web\">"
					+ hidden( "uuid", first( params, "uuid" ) ) + hidden( "redirectUrl", first( params, "redirectUrl" ) )
					+ "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>" );
		}
		else if( path.startsWith( "/auth/web" ) )
		{
			// The redirect address is a URI template such as aemm://auth{?errorCode,errorMessage,requestId}.
			Map<String, String> values = new HashMap<>();
			values.put( "requestId", "r" + _tokenCount.get() );
			if( accepted )
			{
				_webTokens.put( String.valueOf( first( params, "uuid" ) ), token );
			}
			else
			{
				values.put( "errorCode", "error" );
				values.put( "errorMessage", "Enter a user name and a password" );
			}
			exchange.getResponseHeaders().set( "Location", expand( String.valueOf( first( params, "redirectUrl" ) ), values ) );
			send( exchange, 302, "text/plain", "" );
		}
		else if( path.startsWith( "/auth/signout" ) )
		{
			// The device's web sign-in ends too.
			_webTokens.remove( String.valueOf( first( params, "uuid" ) ) );
			send( exchange, 200, "application/json", "{}" );
		}
		else if( accepted )
		{
			send( exchange, 200, "application/json", "{\"authToken\":\"" + token + "\"}" );
		}
		else
		{
			send( exchange, 401, "application/json", "{\"errorCode\":\"invalid_credentials\"}" );
		}
	}

	/** Expands {name} and {?a,b} in a URI template; names without a value are left out. */
	static String expand( String template, Map<String, String> values ) throws IOException
	{
		Matcher m = Pattern.compile( "\\{(\\??)([^}]*)\\}" ).matcher( template );
		StringBuffer out = new StringBuffer();
		while( m.find() )
		{
			StringBuilder part = new StringBuilder();
			for( String name : m.group( 2 ).split( "," ) )
			{
				String value = values.get( name );
				if( value != null )
				{
					String encoded = URLEncoder.encode( value, "UTF-8" ).replace( "+", "%20" );
					part.append( m.group( 1 ).isEmpty() ? "" : ( part.length() == 0 ? "?" : "&" ) + name + "=" ).append( encoded );
				}
			}
			m.appendReplacement( out, Matcher.quoteReplacement( part.toString() ) );
		}
		return m.appendTail( out ).toString();
	}

	/** Parameters of the query and of a form body. */
	private static Map<String, List<String>> parseParams( HttpExchange exchange ) throws IOException
	{
		Map<String, List<String>> values = new HashMap<>();
		String body;
		try( InputStream in = exchange.getRequestBody() )
		{
			body = new String( in.readAllBytes(), StandardCharsets.UTF_8 );
		}
		String query = exchange.getRequestURI().getRawQuery();
		for( String pair : ( ( query == null ? "" : query ) + "&" + body ).split( "&" ) )
		{
			int eq = pair.indexOf( '=' );
			if( eq > 0 )
			{
				values.computeIfAbsent( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ), k -> new ArrayList<>() )
						.add( URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
			}
		}
		return values;
	}

	private static String first( Map<String, List<String>> params, String name )
	{
		List<String> list = params.get( name );
		return list == null ? null : list.get( 0 );
	}

	private static String hidden( String name, String value )
	{
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + ( value == null ? "" : value.replace( "&", "&amp;" ).replace( "\"", "&quot;" ).replace( "<", "&lt;" ) ) + "\">";
	}

	private static String quote( String value )
	{
		return value == null ? "null" : "\"" + value.replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"";
	}

	private static void send( HttpExchange exchange, int code, String type, String body ) throws IOException
	{
		send( exchange, code, type, body.getBytes( StandardCharsets.UTF_8 ) );
	}

	private static void send( HttpExchange exchange, int code, String type, byte[] body ) throws IOException
	{
		exchange.getResponseHeaders().set( "Content-Type", type );
		boolean head = "HEAD".equals( exchange.getRequestMethod() );
		exchange.sendResponseHeaders( code, head ? -1 : body.length );
		try( OutputStream out = exchange.getResponseBody() )
		{
			if( !head )
			{
				out.write( body );
			}
		}
	}
}
