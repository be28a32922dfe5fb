/*
 * Holds one OkHttpClient with a 30-second connect timeout and a 60-second read timeout, returned
 * to every caller of getHttpClient. sendForBody adds the bearer header, runs the call
 * synchronously and returns the body text or throws on an error status. expandTemplates finds each
 * brace expression with a regular expression and passes its operator and name list to expand,
 * which joins the values and runs each one through encode.
 */
package org.fenverel.adventistreview.utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * HTTP helpers: the shared client, request builders, and RFC 6570 URI template expansion
 * (level 3: {var}, {+var}, {#var}, {.var}, {/var}, {;var}, {?var}, {&var}, several names per
 * expression; a variable with no value is left out).
 */
@Singleton
public class HttpUtils
{
	/**
	 * Group 1 is the optional single operator character; group 2 is the comma-separated name list
	 * up to the closing brace.
	 */
	private static final Pattern EXPRESSION = Pattern.compile( "\\{([+#./;?&]?)([^}]*)\\}" );
	/**
	 * Unreserved characters are always copied as they are; reserved ones are copied only in + and
	 * # expressions.
	 */
	private static final String UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";
	private static final String RESERVED = ":/?#[]@!$&'()*+,;=";

	private final OkHttpClient _httpClient = new OkHttpClient();

	@Inject
	public HttpUtils()
	{
		_httpClient.setConnectTimeout( 30, TimeUnit.SECONDS );
		_httpClient.setReadTimeout( 60, TimeUnit.SECONDS );
	}

	public OkHttpClient getHttpClient()
	{
		return _httpClient;
	}

	public Request.Builder createRequestBuilder()
	{
		return new Request.Builder();
	}

	/**
	 * Sends the request, with the token as a bearer Authorization header when there is one, and
	 * returns the answer's body. An error status throws an IOException: the refusal text, then the
	 * status code.
	 */
	public String sendForBody( Request.Builder builder, String authToken, String refusal ) throws IOException
	{
		if( authToken != null )
		{
			builder.header( "Authorization", "Bearer " + authToken );
		}
		Response response = _httpClient.newCall( builder.build() ).execute();
		// The body is read before the status check, so it is consumed even on failure; the thrown
		// message carries only the refusal text and the code.
		String body = response.body().string();
		if( !response.isSuccessful() )
		{
			throw new IOException( refusal + ": " + response.code() );
		}
		return body;
	}

	/** The request again, asking for this MIME type. */
	public Request addMimeType( Request request, String mimeType )
	{
		return request.newBuilder().header( "Accept", mimeType ).build();
	}

	public String expandTemplates( String template, Map<String, String> variables )
	{
		Matcher matcher = EXPRESSION.matcher( template );
		// appendReplacement copies the text between matches and appendTail copies the rest, so
		// literal text outside braces passes through unchanged; quoteReplacement stops a $ or \ in
		// a value being read as a group reference.
		StringBuffer result = new StringBuffer();
		while( matcher.find() )
		{
			matcher.appendReplacement( result, Matcher.quoteReplacement( expand( matcher.group( 1 ), matcher.group( 2 ), variables ) ) );
		}
		matcher.appendTail( result );
		return result.toString();
	}

	private static String expand( String operator, String names, Map<String, String> variables )
	{
		// The operator sets the rules: first prefixes the first defined value (nothing for + or a
		// plain expression), separator joins later ones, named adds name=, and allowReserved keeps
		// reserved characters. For example, {?x,y} with x=1 and y=2 gives ?x=1&y=2.
		String first = operator.equals( "+" ) ? "" : operator;
		String separator = operator.isEmpty() || operator.equals( "+" ) || operator.equals( "#" ) ? "," : operator.equals( "?" ) ? "&" : operator;
		boolean named = operator.equals( ";" ) || operator.equals( "?" ) || operator.equals( "&" );
		boolean allowReserved = operator.equals( "+" ) || operator.equals( "#" );

		StringBuilder out = new StringBuilder();
		boolean any = false;
		for( String rawName : names.split( "," ) )
		{
			String name = rawName.trim();
			String value = variables.get( name );
			if( value == null )
			{
				// An undefined name adds nothing, not even a separator: {?x,y} with only y set
				// gives ?y=..., and with neither set the expression becomes empty.
				continue;
			}
			out.append( any ? separator : first );
			any = true;
			if( named )
			{
				out.append( name );
				if( value.isEmpty() )
				{
					// An empty value gives just the name for ; (;x) but name= for ? and & (?x=).
					out.append( operator.equals( ";" ) ? "" : "=" );
					continue;
				}
				out.append( '=' );
			}
			out.append( encode( value, allowReserved ) );
		}
		return out.toString();
	}

	private static String encode( String value, boolean allowReserved )
	{
		StringBuilder out = new StringBuilder();
		// Works on UTF-8 bytes, so a non-ASCII character becomes one %XX per byte; é, for example,
		// gives %C3%A9.
		byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
		for( int i = 0; i < bytes.length; i++ )
		{
			char c = (char)( bytes[i] & 0xff );
			// In reserved expansion an existing %XX triplet is kept as is, instead of its %
			// becoming %25.
			boolean pctTriplet = c == '%' && i + 2 < bytes.length && isHex( bytes[i + 1] ) && isHex( bytes[i + 2] );
			if( c < 0x80 && ( UNRESERVED.indexOf( c ) >= 0 || allowReserved && ( RESERVED.indexOf( c ) >= 0 || pctTriplet ) ) )
			{
				out.append( c );
			}
			else
			{
				// Everything else becomes % and two upper-case hex digits; a space, for example,
				// gives %20.
				out.append( String.format( "%%%02X", (int)c ) );
			}
		}
		return out.toString();
	}

	private static boolean isHex( byte b )
	{
		return Character.digit( b, 16 ) >= 0;
	}
}
