package org.fenverel.adventistreview.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.analytics.metrics.ContentMetrics;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ContentElement;

/**
 * Sends analytics events. There is no analytics service: sending an event is logging it with its
 * data under the analytics category, and only while the user is opted in. The opt-in and a
 * device id made on first use are kept in the app's preferences across starts.
 */
@Singleton
public class AnalyticsTracker
{
	public enum UrlDestination
	{
		IN_DEVICE_BROWSER
	}

	private static final String PREFERENCES_NAME = "analytics";
	private static final String KEY_OPTED_IN = "optedIn";
	private static final String KEY_DEVICE_ID = "deviceId";

	private String _pushIdentifier;

	@Inject
	public AnalyticsTracker()
	{
	}

	/** Merges the maps in order; a later value replaces an earlier one. Null maps are skipped. */
	@SafeVarargs
	public static Map<String, Object> combineMetrics( Map<String, Object>... maps )
	{
		Map<String, Object> combined = new LinkedHashMap<String, Object>();
		for( Map<String, Object> map : maps )
		{
			if( map != null )
			{
				combined.putAll( map );
			}
		}
		return combined;
	}

	@SafeVarargs
	public final void trackAction( String action, Map<String, Object>... data )
	{
		send( "action", action, null, combineMetrics( data ) );
	}

	@SafeVarargs
	public final void trackState( String state, String pageName, Map<String, Object>... data )
	{
		send( "state", state, pageName, combineMetrics( data ) );
	}

	/** A link opened from the app, with where it opens and the content it was in (may be null). */
	public void trackURLClick( String url, UrlDestination destination, ContentElement<?> contentElement )
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if( contentElement != null )
		{
			ContentMetrics contentMetrics = new ContentMetrics();
			contentMetrics.setMetrics( contentElement );
			data.putAll( contentMetrics.getMapForObject() );
		}
		data.put( "url", url );
		data.put( "destination", destination );
		trackAction( "URLClick", data );
	}

	public boolean isOptedIn()
	{
		return preferences().getBoolean( KEY_OPTED_IN, true );
	}

	/** Opts the user in or out; the choice is kept across starts. */
	public void setPrivacyStatus( boolean optedIn )
	{
		preferences().edit().putBoolean( KEY_OPTED_IN, optedIn ).apply();
		DpsLog.d( DpsLogCategory.ANALYTICS, "Analytics opt-in: %s", optedIn );
	}

	/** A random id made on first use and kept for every later start. */
	public synchronized String getDeviceId()
	{
		SharedPreferences preferences = preferences();
		String deviceId = preferences.getString( KEY_DEVICE_ID, null );
		if( deviceId == null )
		{
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString( KEY_DEVICE_ID, deviceId ).apply();
		}
		return deviceId;
	}

	public synchronized String getPushIdentifier()
	{
		return _pushIdentifier;
	}

	/** The push token sent with events; null clears it. */
	public synchronized void setPushIdentifier( String pushIdentifier )
	{
		_pushIdentifier = pushIdentifier;
	}

	private void send( String kind, String name, String pageName, Map<String, Object> data )
	{
		if( !isOptedIn() )
		{
			return;
		}
		DpsLog.i( DpsLogCategory.ANALYTICS, "%s %s page=%s device=%s push=%s data=%s", kind, name, pageName, getDeviceId(), getPushIdentifier(), data );
	}

	private static SharedPreferences preferences()
	{
		return MainApplication.getAppContext().getSharedPreferences( PREFERENCES_NAME, Context.MODE_PRIVATE );
	}
}
