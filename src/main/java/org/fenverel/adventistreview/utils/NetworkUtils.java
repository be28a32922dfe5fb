/*
 * Keeps the last active NetworkInfo it has seen and a signal for connectivity flips. The
 * constructor reads the current state and then registers a receiver on the application context;
 * each broadcast reads the state again, stores it, and dispatches on the receiving thread.
 * isOnline asks the system again on each call instead of reading the stored value.
 */
package org.fenverel.adventistreview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The device's network state. Each connectivity broadcast that changes the active network's
 * connected state dispatches a "networkInfo" change with the old and new NetworkInfo.
 */
@Singleton
public class NetworkUtils
{
	private final SignalFactory.SignalImpl<PropertyChange<NetworkUtils>> _networkChangedSignal;
	private NetworkInfo _networkInfo;

	@Inject
	public NetworkUtils( SignalFactory signalFactory )
	{
		_networkChangedSignal = signalFactory.createSignal();
		// Set before the receiver is registered, so the first broadcast is compared with the state
		// at construction rather than with null.
		_networkInfo = getActiveNetworkInfo();
		MainApplication.getAppContext().registerReceiver( new BroadcastReceiver()
		{
			@Override
			public void onReceive( Context context, Intent intent )
			{
				NetworkInfo oldInfo = _networkInfo;
				NetworkInfo newInfo = getActiveNetworkInfo();
				_networkInfo = newInfo;
				// Only the connected flag is compared, so a switch between two connected networks,
				// say Wi-Fi to mobile, dispatches nothing; a null info counts as not connected.
				if( isConnected( oldInfo ) != isConnected( newInfo ) )
				{
					// Handlers get the old and new NetworkInfo, and either one may be null.
					_networkChangedSignal.dispatch( new PropertyChange<NetworkUtils>( NetworkUtils.this, "networkInfo", oldInfo, newInfo, null ) );
				}
			}
		}, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
	}

	public Signal<PropertyChange<NetworkUtils>> getNetworkChangedSignal()
	{
		return _networkChangedSignal;
	}

	public boolean isOnline()
	{
		return isConnected( getActiveNetworkInfo() );
	}

	private static boolean isConnected( NetworkInfo info )
	{
		return info != null && info.isConnected();
	}

	private NetworkInfo getActiveNetworkInfo()
	{
		ConnectivityManager manager = (ConnectivityManager)MainApplication.getAppContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		// A missing ConnectivityManager is treated as no active network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
