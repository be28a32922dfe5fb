package org.fenverel.adventistreview.configuration;

import com.google.common.io.CharStreams;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * The app's settings, read from the one settings file shipped in the assets (settings.json), which
 * also names the log categories turned off. A test, the start or the developer's backdoor file
 * (BackdoorUtils) points a setting elsewhere through {@link #set}; nothing else changes them.
 */
@Singleton
public class SettingsService {
	public static final String SETTINGS_FILE = "settings.json";

	private final Map<String, Object> _settings = new ConcurrentHashMap<>();

	@Inject
	public SettingsService() {
		try( InputStream in = MainApplication.getAppContext().getAssets().open( SETTINGS_FILE ) ) {
			JSONObject json = new JSONObject( CharStreams.toString( new InputStreamReader( in, StandardCharsets.UTF_8 ) ) );
			for( Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if( !json.isNull( key ) ) {
					_settings.put( key, json.get( key ) );
				}
			}
		} catch( Exception e ) {
			throw new IllegalStateException( "Cannot read " + SETTINGS_FILE, e );
		}
		DpsLogCategory.applyDisabled( getString( "DisabledLogCategories" ) );
	}

	/** The setting as text, or null when it is not set. */
	public String getString( String key ) {
		Object value = _settings.get( key );
		return value == null ? null : value.toString();
	}

	public boolean getBoolean( String key ) {
		return Boolean.parseBoolean( getString( key ) );
	}

	/** Replaces one setting; null removes it. */
	public void set( String key, Object value ) {
		if( value == null ) {
			_settings.remove( key );
		} else {
			_settings.put( key, value );
		}
	}

	public String getProjectId() {
		return getString( "ProjectId" );
	}

	public String getPublicationId() {
		return getString( "PublicationId" );
	}

	public String getBundleId() {
		return getString( "BundleId" );
	}

	public boolean isPreview() {
		return getBoolean( "Preview" );
	}

	public boolean isPushEnabled() {
		return getBoolean( "PushEnabled" );
	}

	/** The delivery service address the relative hrefs of the delivered content resolve against. */
	public String getDeliveryServiceUrl() {
		return getString( "DeliveryServiceUrl" );
	}

	/**
	 * The full address of a delivery href: an absolute href as it is, a relative one resolved
	 * against the delivery service address. Null for a null href.
	 */
	public String createDeliveryUrl( String href ) {
		if( href == null ) {
			return null;
		}
		return URI.create( getDeliveryServiceUrl() ).resolve( href ).toString();
	}
}
