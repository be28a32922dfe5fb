package org.fenverel.adventistreview.entitlement;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.enums.AccessState;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * What the user is entitled to, from the entitlement service at the settings'
 * EntitlementServiceUrl (GET entitlements?productId=..., offers?productId=...,
 * projects/{projectId}?uuid=...; the signed-in user's token goes in the Authorization header).
 * Answers are cached per product until sign-in state changes or non-entitlements are cleared.
 * Nothing but the service's answer makes an entitlement.
 */
@Singleton
public class EntitlementService
{
	private final SettingsService _settingsService;
	private final HttpUtils _httpUtils;
	private final AuthenticationModel _authenticationModel;
	private final AnalyticsTracker _analyticsTracker;

	private final Map<String, Entitlement> _entitlements = new ConcurrentHashMap<>();

	private final Signal.Handler<Boolean> _signedInChangedHandler = new Signal.Handler<Boolean>()
	{
		@Override
		public void onDispatch( Boolean signedIn )
		{
			_entitlements.clear();
		}
	};

	@Inject
	public EntitlementService( SettingsService settingsService, HttpUtils httpUtils, AuthenticationModel authenticationModel, AnalyticsTracker analyticsTracker )
	{
		_settingsService = settingsService;
		_httpUtils = httpUtils;
		_authenticationModel = authenticationModel;
		_analyticsTracker = analyticsTracker;
		_authenticationModel.getSignedInChangedSignal().add( _signedInChangedHandler );
	}

	public String getBundleId()
	{
		return _settingsService.getBundleId();
	}

	/** The web sign-in page's URI template. */
	public String getWebAuthenticationBaseURL()
	{
		return _settingsService.getString( "WebAuthenticationUrl" );
	}

	/**
	 * An entitlement for one of these products (asking the service for those not yet known), else
	 * a known non-entitlement, else null.
	 */
	public Entitlement getExistingEntitlement( List<String> productIds ) throws IOException
	{
		List<String> unknown = new ArrayList<>();
		for( String productId : productIds )
		{
			if( !_entitlements.containsKey( productId ) )
			{
				unknown.add( productId );
			}
		}
		refreshEntitlements( unknown );
		Entitlement found = null;
		for( String productId : productIds )
		{
			Entitlement entitlement = _entitlements.get( productId );
			if( entitlement != null && ( found == null || entitlement.isEntitlement() ) )
			{
				found = entitlement;
			}
		}
		return found;
	}

	/** Asks the service again about these products. */
	private void refreshEntitlements( Collection<String> productIds ) throws IOException
	{
		if( productIds.isEmpty() )
		{
			return;
		}
		JSONArray answers = get( "entitlements", productIds ).optJSONArray( "entitlements" );
		for( int i = 0; answers != null && i < answers.length(); i++ )
		{
			Entitlement entitlement = new Entitlement( answers.optJSONObject( i ) );
			if( entitlement.getProductId() != null )
			{
				_entitlements.put( entitlement.getProductId(), entitlement );
			}
		}
	}

	/** Free content can always be read; protected content only with a known entitlement. */
	public boolean canPreview( Article article )
	{
		if( article.getAccessState() != AccessState.PROTECTED )
		{
			return true;
		}
		for( String productId : article.getProductIds() )
		{
			Entitlement entitlement = _entitlements.get( productId );
			if( entitlement != null && entitlement.isEntitlement() )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the service again about the element's products: the entitlements, and the offers to buy
	 * them (only logged: there is no store to buy from here).
	 */
	public void refreshOffers( ContentElement<?> element ) throws IOException
	{
		List<String> productIds = element.getProductIds();
		refreshEntitlements( productIds );
		JSONArray offers = get( "offers", productIds ).optJSONArray( "offers" );
		DpsLog.d( DpsLogCategory.ENTITLEMENT, "Offers for %s: %s", productIds, offers );
	}

	/** Forgets every answer that was not an entitlement, so it is asked again. */
	public void clearNonEntitlements()
	{
		for( Map.Entry<String, Entitlement> entry : _entitlements.entrySet() )
		{
			if( !entry.getValue().isEntitlement() )
			{
				_entitlements.remove( entry.getKey() );
			}
		}
	}

	/**
	 * Reads the project's information for this device; after a web sign-in it carries the
	 * signed-in user's token, which signs the user in here.
	 */
	public void refreshProjectInfo() throws IOException
	{
		JSONObject info = get( "projects/" + _settingsService.getProjectId(), null );
		String authToken = info.isNull( "authToken" ) ? null : info.optString( "authToken", null );
		if( authToken != null )
		{
			_authenticationModel.setAuthToken( authToken );
		}
		DpsLog.d( DpsLogCategory.ENTITLEMENT, "Project info refreshed: %s", info );
	}

	private JSONObject get( String path, Collection<String> productIds ) throws IOException
	{
		HttpUrl.Builder url = HttpUrl.parse( _settingsService.getString( "EntitlementServiceUrl" ) ).resolve( path ).newBuilder()
			.addQueryParameter( "uuid", _analyticsTracker.getDeviceId() );
		if( productIds != null )
		{
			for( String productId : productIds )
			{
				url.addQueryParameter( "productId", productId );
			}
		}
		Request.Builder builder = _httpUtils.createRequestBuilder().url( url.build() );
		String body = _httpUtils.sendForBody( builder, _authenticationModel.getAuthToken(), "Entitlement service refused " + path );
		try
		{
			return new JSONObject( body );
		}
		catch( JSONException e )
		{
			throw new IOException( "Bad entitlement answer for " + path, e );
		}
	}
}
