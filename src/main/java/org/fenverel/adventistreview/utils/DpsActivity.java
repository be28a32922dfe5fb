package org.fenverel.adventistreview.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.apache.cordova.CordovaInterfaceImpl;

/**
 * Base of the app's activities. Activities that a Cordova plugin starts report their result back
 * to the Cordova interface that started them.
 */
public class DpsActivity extends AppCompatActivity
{
	private CordovaInterfaceImpl _resultInterface;

	public void startActivityForResult( CordovaInterfaceImpl cordovaInterface, Intent intent, int requestCode, Bundle options )
	{
		_resultInterface = cordovaInterface;
		startActivityForResult( intent, requestCode, options );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
		CordovaInterfaceImpl resultInterface = _resultInterface;
		_resultInterface = null;
		if( resultInterface == null || !resultInterface.onActivityResult( requestCode, resultCode, intent ) )
		{
			super.onActivityResult( requestCode, resultCode, intent );
		}
	}
}
