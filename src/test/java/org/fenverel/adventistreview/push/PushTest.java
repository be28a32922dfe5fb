/*
 * Robolectric tests of push registration and delivery. register runs the RegistrationIntentService
 * start that PushService queued. The tests then check the stored pushTokenSentToServer flag, the
 * tracker's push identifier and the GcmPubSub topic subscription. deliver feeds a message intent
 * to DpsGcmListenerService and reads back notification id 0, so null means nothing was posted.
 * setOnline swaps the shadow connectivity manager's active network and broadcasts the change,
 * which drives the retry and opt-out checks. The shadow application's started and stopped service
 * queues last for the whole test, and each getNextStartedService call consumes one entry.
 */
package org.fenverel.adventistreview.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;


import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith( RobolectricTestRunner.class )
public class PushTest
{
	private final Application _app = RuntimeEnvironment.getApplication();
	private final ShadowApplication _shadowApp = shadowOf( _app );
	/**
	 * The tracker's push identifier is how the tests see whether a token is currently registered.
	 */
	private final AnalyticsTracker _tracker = MainApplication.getApplication().getApplicationGraph().get( AnalyticsTracker.class );
	private final PushService _pushService = MainApplication.getApplication().getApplicationGraph().get( PushService.class );

	@Test
	public void startRegistersTheTokenAndAMessagePostsItsNotification()
	{
		register();
		assertTrue( PreferenceManager.getDefaultSharedPreferences( _app ).getBoolean( "pushTokenSentToServer", false ) );
		String token = _tracker.getPushIdentifier();
		// Only containment of the sender id from resources is checked, not the whole token.
		assertTrue( token.contains( _app.getString( R.string.gcm_defaultSenderId ) ) );
		// The subscription is recorded as the token, a space, then the topic path.
		assertTrue( GcmPubSub.getInstance( _app ).subscriptions.contains( token + " /topics/global" ) );

		Notification notification = deliver( "New issue" );
		assertEquals( _app.getString( R.string.homeScreenTitle ), notification.extras.getString( Notification.EXTRA_TITLE ) );
		assertEquals( "New issue", notification.extras.getString( Notification.EXTRA_TEXT ) );
		assertEquals( R.drawable.ic_announcement_white, notification.getSmallIcon().getResId() );
		// The tap intent opens CollectionActivity and carries the source push, the message text
		// and the adb_m_id from the delivered message.
		Intent tap = shadowOf( notification.contentIntent ).getSavedIntent();
		assertEquals( CollectionActivity.class.getName(), tap.getComponent().getClassName() );
		assertEquals( "push", tap.getStringExtra( "dpsIntentSource" ) );
		assertEquals( "New issue", tap.getStringExtra( "message" ) );
		assertEquals( "42", tap.getStringExtra( "adb_m_id" ) );
	}

	@Test
	public void optingOutStopsRegistrationDropsMessagesAndALaterOptInRegistersAgain()
	{
		register();
		// As the settings row does: the checkbox stores the choice and tells the service.
		PreferenceManager.getDefaultSharedPreferences( _app ).edit().putBoolean( PreferencesService.PUSH_ENABLED_STATUS, false ).apply();
		_pushService.setUserPushOptIn( false );
		// Opting out stops the registration service and clears the identifier, and a message sent
		// afterwards posts nothing.
		assertEquals( RegistrationIntentService.class.getName(), _shadowApp.getNextStoppedService().getComponent().getClassName() );
		assertNull( _tracker.getPushIdentifier() );
		assertNull( deliver( "Dropped" ) );

		// The stored opt-out holds when the network comes back.
		setOnline( false );
		setOnline( true );
		assertNull( _shadowApp.getNextStartedService() );

		// Opting in again starts registration right away, without any network change.
		_pushService.setUserPushOptIn( true );
		assertEquals( RegistrationIntentService.class.getName(), _shadowApp.getNextStartedService().getComponent().getClassName() );
	}

	@Test
	public void failedRegistrationIsRetriedWhenTheNetworkComesBack()
	{
		// Takes the registration queued at startup and runs it while offline.
		Intent started = _shadowApp.getNextStartedService();
		setOnline( false );
		Robolectric.buildIntentService( RegistrationIntentService.class, started ).create().handleIntent();
		// Polls until the flag is written at all; reading it with a default of true then makes a
		// missing key fail the check.
		TestSupport.waitUntil( () -> PreferenceManager.getDefaultSharedPreferences( _app ).contains( "pushTokenSentToServer" ) );
		assertFalse( PreferenceManager.getDefaultSharedPreferences( _app ).getBoolean( "pushTokenSentToServer", true ) );
		assertNull( _tracker.getPushIdentifier() );
		// A failed registration does not restart the service by itself.
		assertNull( _shadowApp.getNextStartedService() );

		setOnline( true );
		// Coming online queues a new registration, which register runs and checks is the only one
		// queued.
		register();
		assertTrue( PreferenceManager.getDefaultSharedPreferences( _app ).getBoolean( "pushTokenSentToServer", false ) );
	}

	/** Runs the registration that PushService started, once. */
	private void register()
	{
		Intent started = _shadowApp.getNextStartedService();
		assertEquals( RegistrationIntentService.class.getName(), started.getComponent().getClassName() );
		// Exactly one start must be queued; a second would mean a duplicate registration.
		assertNull( _shadowApp.getNextStartedService() );
		Robolectric.buildIntentService( RegistrationIntentService.class, started ).create().handleIntent();
		TestSupport.waitUntil( () -> true );
	}

	/** Delivers a message as GCM would and returns the notification shown, or null. */
	private Notification deliver( String message )
	{
		// from, message and adb_m_id are the extras sent with the message; adb_m_id comes back on
		// the tap intent.
		Intent intent = new Intent( _app, DpsGcmListenerService.class ).putExtra( "from", "100000000001" )
				.putExtra( "message", message ).putExtra( "adb_m_id", "42" );
		// startCommand gets flags 0 and start id 1.
		Robolectric.buildService( DpsGcmListenerService.class, intent ).create().startCommand( 0, 1 );
		return shadowOf( (NotificationManager) _app.getSystemService( Context.NOTIFICATION_SERVICE ) ).getNotification( 0 );
	}

	private void setOnline( boolean online )
	{
		ConnectivityManager manager = (ConnectivityManager) _app.getSystemService( Context.CONNECTIVITY_SERVICE );
		// Online installs a connected Wi-Fi network; offline leaves no active network at all.
		shadowOf( manager ).setActiveNetworkInfo( online ? ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) : null );
		// The change is announced with a CONNECTIVITY_ACTION broadcast, which is what triggers the
		// re-registration checked above.
		_app.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
		TestSupport.waitUntil( () -> true );
	}
}
