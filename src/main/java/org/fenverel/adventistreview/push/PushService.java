package org.fenverel.adventistreview.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.PreferencesService;

/**
 * Service for tracking whether or not the user has opted to receive push notifications
 * and registering this Device instance with GCM PubSub.
 */
@Singleton
public class PushService {

    @Inject
    SettingsService _settingsService;
    @Inject
    AnalyticsTracker _analyticsTracker;
    @Inject
    PreferencesService _preferencesService;
    @Inject
    NetworkUtils _networkUtils;

    private boolean _isReceiverRegistered = false;

    /**
     * Stops RegistrationIntentService from being started twice. It stays true from the start
     * request until a failure broadcast, an opt-out or a failed Play Services check clears it.
     */
    private final AtomicBoolean _isInitialized = new AtomicBoolean(false);

    /**
     * Null until the first check. After that the cached result is returned and the check is never
     * repeated for this instance.
     */
    AtomicBoolean _isPlayServiceAvailable = null;

    /**
     * Null means the value has not yet been read from preferences.
     */
    private Boolean _isUserOptedIn = null;

    @Inject
    public PushService() {
        super();
        // Injection must run before the settings checks below read _settingsService.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        //If the app is meant to be a preview app,the push functionality must be disabled
        if (!_settingsService.isPreview() && _settingsService.isPushEnabled()) {
            // Without this receiver a failed registration would never clear _isInitialized, and
            // registration would never be retried.
            registerReceiver();
            _networkUtils.getNetworkChangedSignal().add(_networkChangedHandler);
        }
    }

    /**
     * Listener for when the current network is changed.
     * When we are back online, this should handle the deferred GCM-PubSub registration.
     */
    private final Signal.Handler<PropertyChange<NetworkUtils>> _networkChangedHandler = new Signal.Handler<PropertyChange<NetworkUtils>>() {
        @Override
        public void onDispatch(PropertyChange<NetworkUtils> data) {
            NetworkInfo oldValue = (NetworkInfo) data.getOldValue();
            NetworkInfo newValue = (NetworkInfo) data.getNewValue();
            // Only a change from offline to online triggers this. A switch between two connected
            // networks does not.
            if ((oldValue == null || !oldValue.isConnected()) && (newValue != null && newValue.isConnected())) {
                DpsLog.d(DpsLogCategory.PUSH, "We're back online. Attempt to register with GCM.");
                // The stored value is usually unchanged, so this reaches the same-value branch of
                // setUserPushOptIn, which retries registration if it is not running or done.
                setUserPushOptIn(_preferencesService.getBoolean(PreferencesService.PUSH_ENABLED_STATUS));
            }
        }
    };

    /**
     * Starts the registration service, unless a registration is already in progress or done.
     */
    private void registerAppWithGcm() {
        //don't allow method to continue if it is already initialized
        if (_isInitialized.compareAndSet(false, true)) {
            if (isPlayServicesAvailable()) {
                Intent intent = new Intent(MainApplication.getAppContext(), RegistrationIntentService.class);
                MainApplication.getAppContext().startService(intent);
            } else {
                // Clears the flag so no registration is left marked as in progress.
                _isInitialized.set(false);
            }
        }

    }

    private void registerReceiver() {
        if (!_isReceiverRegistered) {
            LocalBroadcastManager.getInstance(MainApplication.getAppContext()).registerReceiver(_registrationBroadcastReceiver,
                    new IntentFilter("PushRegistrationComplete"));
            _isReceiverRegistered = true;
        }
    }

    /**
     * In case the GCM token was not sent to the server, we want to account
     * for that and try again.
     */
    private final BroadcastReceiver _registrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean sentToken = sharedPreferences
                    .getBoolean("pushTokenSentToServer", false);
            if (sentToken) {
                DpsLog.d(DpsLogCategory.PUSH, "Token retrieved and sent to server! You can now use gcm...");
                // After a successful registration, network changes no longer trigger registration
                // attempts.
                _networkUtils.getNetworkChangedSignal().remove(_networkChangedHandler);
            } else {
                // Clearing the flag after a failure lets the next reconnection or opt-in call
                // start the service again.
                _isInitialized.set(false);
                DpsLog.w(DpsLogCategory.PUSH, "An error occurred while either fetching the InstanceID token," +
                                " sending the fetched token to the server or subscribing to the PubSub topic."
                );
            }
        }
    };

    public boolean isPlayServicesAvailable() {
        if (_isPlayServiceAvailable == null) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(MainApplication.getAppContext());
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    // The error dialog needs an activity. Without a current one nothing is shown,
                    // but the result is still cached as unavailable.
                    Activity context = MainApplication.getCurrentActivity();
                    if (context != null) {
                        apiAvailability.getErrorDialog(context, resultCode, 9000).show();
                    }
                } else {
                    DpsLog.e(DpsLogCategory.PUSH, "This device is not supported.");
                }

                _isPlayServiceAvailable = new AtomicBoolean(false);
            } else {
                _isPlayServiceAvailable = new AtomicBoolean(true);
            }
        }
        return _isPlayServiceAvailable.get();
    }

    /**
     * Retrieve the stored value of if the user has opted into push notifications.
     * Only accessible by threads that are holding a lock on "this"
     *
     * @return {Boolean} if the user has opted into push.
     */
    public synchronized boolean isUserOptedIn() {
        // After setUserPushOptIn returns, _isUserOptedIn is never null, so the unboxing in the
        // return below cannot fail.
        if (_isUserOptedIn == null) {
            setUserPushOptIn(_preferencesService.getBoolean(PreferencesService.PUSH_ENABLED_STATUS));
        }
        return _isUserOptedIn;
    }

    /**
     * Changes the user opt-in status and registers or unregisters accordingly.
     * A null value falls back to whether push is enabled for a non-preview app.
     * Only accessible by threads that are holding a lock on "this"
     *
     * @param userOptIn opt-in status of user
     */
    public synchronized void setUserPushOptIn(Boolean userOptIn) {
        if(userOptIn == null)
            userOptIn = !_settingsService.isPreview() && _settingsService.isPushEnabled();

        // Same value: the state stays as it is, but an opted-in user whose registration is neither
        // running nor done gets another attempt.
        if (_isUserOptedIn != null && _isUserOptedIn.booleanValue() == userOptIn) {
            //_isInitialized will guarantee method is run only once.
            if (_isUserOptedIn && !_isInitialized.get()) {
                registerAppWithGcm();
            }
            return;
        }
        _isUserOptedIn = userOptIn;
        if (!_isUserOptedIn) {
            userOptedOut();
        } else {
            registerAppWithGcm();
        }
    }

    /**
     * Passes the GCM token on to the analytics tracker.
     *
     * @param token the Google Cloud Messaging token
     */
    public void setGcmToken(String token) {
        _analyticsTracker.setPushIdentifier(token);
    }

    private void userOptedOut() {
        Intent intent = new Intent(MainApplication.getAppContext(), RegistrationIntentService.class);
        MainApplication.getAppContext().stopService(intent);
        // Clears the push identifier held by the analytics tracker.
        setGcmToken(null);
        // Lets a later opt-in start registration again.
        _isInitialized.set(false);
    }
}
