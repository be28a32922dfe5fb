/*
 * Stand-in for GCM's GcmPubSub: subscribing checks the token and topic the way the service
 * does and keeps the topics of this process's tokens; there is no pub/sub server here.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GcmPubSub {
	private static final GcmPubSub INSTANCE = new GcmPubSub();

	/** "token topic" for every subscription made. */
	public final Set<String> subscriptions = new CopyOnWriteArraySet<>();

	public static GcmPubSub getInstance( Context context ) {
		return INSTANCE;
	}

	public void subscribe( String registrationToken, String topic, Bundle extras ) throws IOException {
		if( registrationToken == null || registrationToken.isEmpty() ) {
			throw new IllegalArgumentException( "Invalid registration token" );
		}
		if( topic == null || !topic.matches( "/topics/[a-zA-Z0-9-_.~%]{1,900}" ) ) {
			throw new IllegalArgumentException( "Invalid topic name: " + topic );
		}
		subscriptions.add( registrationToken + " " + topic );
	}
}
