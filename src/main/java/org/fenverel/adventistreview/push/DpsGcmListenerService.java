package org.fenverel.adventistreview.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * Receives GCM messages and shows one notification per message, but only while the user is opted
 * in.
 */
public class DpsGcmListenerService extends GcmListenerService {

    public static String PUSH = "push";
    public static String INTENT_SOURCE = "dpsIntentSource";
    @Inject
    PushService _pushService;

    /**
     * The system, not the object graph, creates this service, so it injects its own fields here.
     */
    public DpsGcmListenerService() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param extras Data bundle containing message data as key/value pairs.
     *               For Set of keys use extras.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle extras) {
        String message = extras.getString("message");
        // If the key is absent, the literal string "NULL" is logged.
        String adbId = extras.getString("adb_m_id", "NULL");

        DpsLog.d(DpsLogCategory.PUSH, "From: %s", from);
        DpsLog.d(DpsLogCategory.PUSH, "Message: %s", message);
        DpsLog.d(DpsLogCategory.PUSH, "adb_m_id : %s", adbId);

        // Messages are dropped when the user is opted out. On the first call, isUserOptedIn may
        // load the stored preference.
        if (_pushService.isUserOptedIn()) sendNotification(message, extras);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message, Bundle pushBundle) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //Added to this intent to differentiate this action from all others
        pushBundle.putString(INTENT_SOURCE, PUSH);
        // The caller's bundle is changed before it is copied, so the source marker travels with
        // every push key.
        intent.putExtras(pushBundle);
        // FLAG_ONE_SHOT means this pending intent can be sent only once; FLAG_UPDATE_CURRENT gives
        // an unopened one this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_announcement_white)
                .setContentTitle(getString(R.string.homeScreenTitle))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
