package org.fenverel.adventistreview.push;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * IntentService that asynchronously handles registration with Google Cloud Messaging servers
 * and then passes on that data to PubSub as well.
 *
 * <p>When the process finishes, successfully or not, a broadcast is sent to its receiver.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Default pubsub topic configuration. Currently just using
     * "global".
     */
    private static final String[] TOPICS = {"global"};
    @Inject
    SettingsService _settingsService;
    @Inject
    PushService _pushService;

    /**
     * IntentService runs onHandleIntent on a worker thread, one intent at a time. The system
     * creates the service, so it injects its own fields here.
     */
    public RegistrationIntentService() {
        super("RegIntentService");
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // When push is disabled, no completion broadcast is sent and PushService's receiver is
        // never called.
        if (_settingsService.isPushEnabled()) { // If the app owner does not want push, then push will not register.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String token;

            // Make a call to the GCM api to fetch the InstanceID and "subsequently" an auth token.
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken makes a blocking network call, which is acceptable here because it runs
                // on the worker thread. The sender id comes from resources.
                token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                DpsLog.i(DpsLogCategory.PUSH, "GCM Registration Token received");

                // Hand the token to the push service and subscribe it to the "global" topic.
                sendRegistrationToServer(token);
                // The token is passed to analytics before subscribing. If subscribing throws, the
                // flag is stored as false even though the token was already handed on.
                subscribeTopics(token);

                // Store whether the generated token has been sent on.
                sharedPreferences.edit().putBoolean("pushTokenSentToServer", true).apply();
            } catch (Exception e) {
                // Any exception is treated as a failure, including IOException from subscribe.
                DpsLog.d(DpsLogCategory.PUSH, e, "Failed to complete token refresh");

                // If an exception happened while fetching the new token or updating or sending the registration to server (gcm/pubsub),
                // we can set this value to false so that on the next opening of the app or some other event,
                // we can attempt to fetch a new gcm token again.
                sharedPreferences.edit().putBoolean("pushTokenSentToServer", false).apply();
            }

            // Notify listeners that registration has been completed.
            Intent registrationComplete = new Intent("PushRegistrationComplete");
            // Sent on both success and failure, and the receiver tells them apart by reading the
            // stored flag. apply() updates the in-memory preferences at once, so the flag is
            // visible before this broadcast.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }

    }

    /**
     * Persist registration to server
     */
    private void sendRegistrationToServer(String token) {
        _pushService.setGcmToken(token);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Each entry becomes a topic name such as "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
