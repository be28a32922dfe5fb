package org.fenverel.adventistreview.auth;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * Signs the user in and out with the sign-in service at the settings' AuthenticationServiceUrl:
 * POST signin (form: username, password, uuid and any extra parameters) answers {"authToken": ...}
 * or refuses with an error status; POST signout ends the token's session.
 */
@Singleton
public class AuthenticationProvider
{
	@Inject SettingsService _settingsService;
	@Inject HttpUtils _httpUtils;
	@Inject AuthenticationModel _authenticationModel;
	@Inject AnalyticsTracker _analyticsTracker;

	@Inject
	public AuthenticationProvider()
	{
	}

	/** Signs in, or throws (leaving the user as they were) when the service refuses. */
	public void authenticate( String username, String password, Map<String, String> parameters ) throws IOException
	{
		FormEncodingBuilder form = new FormEncodingBuilder()
			.add( "username", username == null ? "" : username )
			.add( "password", password == null ? "" : password )
			.add( "uuid", _analyticsTracker.getDeviceId() );
		if( parameters != null )
		{
			for( Map.Entry<String, String> parameter : parameters.entrySet() )
			{
				form.add( parameter.getKey(), parameter.getValue() );
			}
		}
		String body = post( "signin", form, null );
		try
		{
			_authenticationModel.setAuthToken( new JSONObject( body ).getString( "authToken" ) );
		}
		catch( JSONException e )
		{
			throw new IOException( "Bad sign-in answer", e );
		}
		DpsLog.i( DpsLogCategory.AUTHENTICATION, "Signed in as %s", username );
	}

	/** Signs out here at once; the service is then told, and a failure there is only logged. */
	public void logout()
	{
		String authToken = _authenticationModel.getAuthToken();
		if( authToken == null )
		{
			return;
		}
		_authenticationModel.setAuthToken( null );
		try
		{
			post( "signout", new FormEncodingBuilder().add( "uuid", _analyticsTracker.getDeviceId() ), authToken );
			DpsLog.i( DpsLogCategory.AUTHENTICATION, "Signed out" );
		}
		catch( IOException e )
		{
			DpsLog.w( DpsLogCategory.AUTHENTICATION, e, "Sign-out not confirmed by the service" );
		}
	}

	private String post( String path, FormEncodingBuilder form, String authToken ) throws IOException
	{
		Request.Builder builder = _httpUtils.createRequestBuilder()
			.url( URI.create( _settingsService.getString( "AuthenticationServiceUrl" ) ).resolve( path ).toString() )
			.post( form.build() );
		return _httpUtils.sendForBody( builder, authToken, "Sign-in service refused " + path );
	}
}
