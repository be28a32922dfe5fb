/*
 * Starts the app: on creation it stores itself in a static field, builds the Dagger graph from
 * MainModule, fills the static injections and then follows activity lifecycle callbacks to
 * remember the resumed activity. Static getters hand out the application, its context and that
 * activity to code that has no Context of its own.
 */
package org.fenverel.adventistreview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.push.PushService;

import dagger.ObjectGraph;

/**
 * The application: builds the object graph from {@link MainModule}, runs its static injection and
 * keeps the activity in front for the code that needs one.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static MainApplication _application;
	private static Activity _currentActivity;
	private ObjectGraph _applicationGraph;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the graph is built: MainModule.provideContext returns getAppContext(),
		// which reads this field, so a Context resolved during create or injectStatics would
		// otherwise be null.
		_application = this;
		_applicationGraph = ObjectGraph.create( new MainModule() );
		_applicationGraph.injectStatics();
		registerActivityLifecycleCallbacks( this );
		SettingsService settingsService = _applicationGraph.get( SettingsService.class );
		if ( !settingsService.isPreview() && settingsService.isPushEnabled() ) {
			_applicationGraph.get( PushService.class ).isUserOptedIn();
		}
	}

	public static MainApplication getApplication() {
		return _application;
	}

	public static Context getAppContext() {
		return _application;
	}

	public static Activity getCurrentActivity() {
		return _currentActivity;
	}

	/**
	 * Large and extra-large screen layouts count as a tablet; small and normal do not.
	 */
	public static boolean isTablet() {
		return ( _application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK )
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public ObjectGraph getApplicationGraph() {
		return _applicationGraph;
	}

	@Override
	public void onActivityResumed( Activity activity ) {
		_currentActivity = activity;
	}

	@Override
	public void onActivityPaused( Activity activity ) {
		// Clears only when the paused activity is the stored one, so a late pause of an older
		// activity cannot wipe a newer one.
		if ( _currentActivity == activity ) {
			_currentActivity = null;
		}
	}

	@Override
	public void onActivityCreated( Activity activity, Bundle savedInstanceState ) {
	}

	@Override
	public void onActivityStarted( Activity activity ) {
	}

	@Override
	public void onActivityStopped( Activity activity ) {
	}

	@Override
	public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {
	}

	@Override
	public void onActivityDestroyed( Activity activity ) {
	}
}
