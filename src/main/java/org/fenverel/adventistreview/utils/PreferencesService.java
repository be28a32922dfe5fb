package org.fenverel.adventistreview.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;

/**
 * The user's choices kept across starts, in the app's default shared preferences (the file the
 * settings screen's rows write to, so a row keyed by one of these keys keeps that value).
 */
@Singleton
public class PreferencesService {
	/** Same text as R.string.pref_push_notification: the push row's checkbox stores the opt-in. */
	public static final String PUSH_ENABLED_STATUS = "pref_push_notification";
	public static final String STORAGE_VOLUME_ID = "storageVolumeId";
	public static final String STORAGE_CAPACITY = "storageCapacity";
	public static final String AUTH_TOKEN = "authToken";

	@Inject
	public PreferencesService() {
	}

	/** The stored value, or null when none is stored. */
	public Boolean getBoolean( String key ) {
		SharedPreferences preferences = preferences();
		return preferences.contains( key ) ? preferences.getBoolean( key, false ) : null;
	}

	public String getString( String key ) {
		return preferences().getString( key, null );
	}

	/** The stored value, or null when none is stored. */
	public Long getLong( String key ) {
		SharedPreferences preferences = preferences();
		return preferences.contains( key ) ? preferences.getLong( key, 0 ) : null;
	}

	/** Stores a String, Boolean or Long; null removes the key. */
	public void set( String key, Object value ) {
		SharedPreferences.Editor editor = preferences().edit();
		if( value == null ) {
			editor.remove( key );
		} else if( value instanceof Boolean ) {
			editor.putBoolean( key, ( Boolean ) value );
		} else if( value instanceof Long ) {
			editor.putLong( key, ( Long ) value );
		} else {
			editor.putString( key, value.toString() );
		}
		editor.apply();
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences( MainApplication.getAppContext() );
	}
}
