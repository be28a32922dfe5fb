/*
 * Stand-in for Play services' GoogleApiAvailability: on this machine the GCM stand-in in this
 * folder is always there, so the check answers SUCCESS and there is no error to resolve.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable( Context context ) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError( int errorCode ) {
		return false;
	}

	public Dialog getErrorDialog( Activity activity, int errorCode, int requestCode ) {
		return new AlertDialog.Builder( activity ).setMessage( "Play services error " + errorCode ).create();
	}
}
