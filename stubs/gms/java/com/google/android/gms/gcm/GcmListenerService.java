/*
 * Stand-in for GCM's GcmListenerService: a plain Service. A message is "sent" by starting the
 * service with an intent: its "from" extra and its other extras go to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		if( intent != null ) {
			Bundle extras = intent.getExtras() != null ? new Bundle( intent.getExtras() ) : new Bundle();
			String from = extras.getString( "from" );
			extras.remove( "from" );
			onMessageReceived( from, extras );
		}
		stopSelf( startId );
		return START_NOT_STICKY;
	}

	public void onMessageReceived( String from, Bundle data ) {
	}

	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}
}
