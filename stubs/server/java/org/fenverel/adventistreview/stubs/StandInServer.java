package org.fenverel.adventistreview.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's outside services, for tests and local runs only: a small HTTP server on this machine
 * (127.0.0.1) that serves
 * - the content delivery service: a folder of sample content by path (a folder serves its index.json);
 * - the entitlement service under /entitlement/, which is unpaid: it grants no entitlement for anything;
 * - the sign-in service under /auth/ (and its web page /auth/web), which accepts non-empty credentials and
 *   refuses empty ones.
 * Start: {@code java org.fenverel.adventistreview.stubs.StandInServer [port] [folder]} (8765, stubs/content).
 */
public class StandInServer
{
	public static final int DEFAULT_PORT = 8765;

	private final HttpServer _server;
	private final File _folder;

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
		String type = accept != null && accept.startsWith( "application/vnd." ) ? accept : typeOf( file.getName() );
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
		send( exchange, 200, "application/json", "{\"entitlements\":[],\"offers\":[],\"entitled\":false}" );
	}

	// ---- sign-in ----

	private void serveAuth( HttpExchange exchange ) throws IOException
	{
		Map<String, String> form = parseForm( exchange );
		String user = form.get( "username" );
		String password = form.get( "password" );
		boolean accepted = user != null && !user.isEmpty() && password != null && !password.isEmpty();
		String path = exchange.getRequestURI().getPath();
		if( path.startsWith( "/auth/web" ) )
		{
			String redirect = form.get( "redirectUrl" ) == null ? "" : form.get( "redirectUrl" );
			if( "GET".equals( exchange.getRequestMethod() ) )
			{
				send( exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><form method=\"post\" action=\"/auth/web\">"
						+ "<input type=\"hidden\" name=\"redirectUrl\" value=\"" + redirect.replace( "\"", "&quot;" ).replace( "<", "&lt;" ) + "\">"
						+ "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>" );
				return;
			}
			String outcome = accepted ? "authToken=token-" + user.hashCode() : "errorCode=invalid_credentials";
			exchange.getResponseHeaders().set( "Location", redirect + ( redirect.contains( "?" ) ? "&" : "?" ) + outcome );
			send( exchange, 302, "text/plain", "" );
		}
		else if( path.startsWith( "/auth/signout" ) )
		{
			send( exchange, 200, "application/json", "{}" );
		}
		else if( accepted )
		{
			send( exchange, 200, "application/json", "{\"authToken\":\"token-" + user.hashCode() + "\",\"userName\":\"" + user.replaceAll( "[\"\\\\]", "" ) + "\"}" );
		}
		else
		{
			send( exchange, 401, "application/json", "{\"errorCode\":\"invalid_credentials\"}" );
		}
	}

	/** Parameters of the query and of a form or JSON body holding plain string values. */
	private static Map<String, String> parseForm( HttpExchange exchange ) throws IOException
	{
		Map<String, String> values = new HashMap<>();
		String body;
		try( InputStream in = exchange.getRequestBody() )
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo( out );
			body = out.toString( "UTF-8" );
		}
		String query = exchange.getRequestURI().getRawQuery();
		String text = ( query == null ? "" : query ) + "&" + body;
		if( body.trim().startsWith( "{" ) )
		{
			java.util.regex.Matcher m = java.util.regex.Pattern.compile( "\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"" ).matcher( body );
			while( m.find() )
			{
				values.put( m.group( 1 ), m.group( 2 ) );
			}
			text = query == null ? "" : query;
		}
		for( String pair : text.split( "&" ) )
		{
			int eq = pair.indexOf( '=' );
			if( eq > 0 )
			{
				values.put( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
			}
		}
		return values;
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
