/*
 * Stand-in for GCM's InstanceID: hands out one token per sender for this app install, and fails
 * with IOException("SERVICE_NOT_AVAILABLE") while the device has no connected network, as the
 * real service does.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String ID = UUID.randomUUID().toString();

	private final Context _context;

	private InstanceID( Context context ) {
		_context = context.getApplicationContext();
	}

	public static InstanceID getInstance( Context context ) {
		return new InstanceID( context );
	}

	public String getToken( String authorizedEntity, String scope, Bundle options ) throws IOException {
		ConnectivityManager manager = (ConnectivityManager)_context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if( info == null || !info.isConnected() ) {
			throw new IOException( "SERVICE_NOT_AVAILABLE" );
		}
		return scope + ":" + authorizedEntity + ":" + ID;
	}
}
