/*
 * Stand-in for Play services' ConnectionResult (Play services are not served here): only the
 * result code the app compares against.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
