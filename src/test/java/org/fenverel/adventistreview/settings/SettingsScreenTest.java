/*
 * Robolectric tests of which preference rows SettingsActivity shows for the loaded settings, and
 * what tapping the track-usage, privacy and push rows does. open builds the activity and returns
 * the PreferenceFragment placed in android.R.id.content. find looks a row up by the string
 * resource that holds its key. tap clicks the list row whose adapter item is that preference and
 * fails if no row holds it. The server is started once for the class, and the services the checks
 * read come from the application graph.
 */
package org.fenverel.adventistreview.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.library.settings.SettingsActivity;
import org.fenverel.adventistreview.push.PushService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class SettingsScreenTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	private static <T> T get( Class<T> type )
	{
		return MainApplication.getApplication().getApplicationGraph().get( type );
	}

	private static PreferenceFragment open( Intent intent )
	{
		SettingsActivity activity = Robolectric.buildActivity( SettingsActivity.class, intent ).setup().get();
		// The settings screen is a platform fragment in the content container, so it is found
		// through getFragmentManager by that id.
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById( android.R.id.content );
	}

	private static PreferenceFragment open()
	{
		return open( new Intent( MainApplication.getAppContext(), SettingsActivity.class ) );
	}

	private static Preference find( PreferenceFragment fragment, int key )
	{
		// key is a string resource id; a null result means the screen has no row with that key.
		return fragment.findPreference( fragment.getString( key ) );
	}

	/** Taps the row showing this preference in the fragment's list. */
	private static void tap( PreferenceFragment fragment, Preference preference )
	{
		ListView list = fragment.getView().findViewById( android.R.id.list );
		ListAdapter adapter = list.getAdapter();
		for( int i = 0; i < adapter.getCount(); i++ )
		{
			// Matched by identity, so the row must hold this very Preference object.
			if( adapter.getItem( i ) == preference )
			{
				// performItemClick goes through the list's item-click handling with a null view,
				// as a tap on that row would.
				list.performItemClick( null, i, adapter.getItemId( i ) );
				return;
			}
		}
		throw new AssertionError( "no row for " + preference.getKey() );
	}

	@Test
	public void drawerSettingsRowOpensSettingsAndTrackUsageOptsOut()
	{
		CollectionActivity collection = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		RecyclerView drawerList = collection.findViewById( R.id.drawer_list );
		// Waits for more than two drawer rows; the settings row is taken to be the last one.
		TestSupport.waitUntil( () -> drawerList.getAdapter() != null && drawerList.getAdapter().getItemCount() > 2 );
		int last = drawerList.getAdapter().getItemCount() - 1;
		drawerList.scrollToPosition( last );
		// RecyclerView creates view holders only on layout, so it is measured and laid out in a
		// tall box before the holder for the last position is looked up.
		drawerList.measure( 0, 0 );
		drawerList.layout( 0, 0, 1000, 10000 );
		drawerList.findViewHolderForAdapterPosition( last ).itemView.performClick();

		Intent started = shadowOf( collection ).getNextStartedActivity();
		assertEquals( SettingsActivity.class.getName(), started.getComponent().getClassName() );
		// The recorded intent is used to build the settings activity as the drawer would have
		// started it.
		PreferenceFragment fragment = open( started );

		// settings.json: a privacy address, push on, not a preview app.
		assertNotNull( find( fragment, R.string.pref_track_usage ) );
		assertNotNull( find( fragment, R.string.pref_push_notification ) );
		assertNotNull( find( fragment, R.string.pref_privacy_policy ) );
		// The storage, metered download, endpoint and publication id rows are absent under these
		// settings.
		assertNull( find( fragment, R.string.pref_storage_location ) );
		assertNull( find( fragment, R.string.pref_metered_download ) );
		assertNull( find( fragment, R.string.pref_service_endpoint ) );
		assertNull( find( fragment, R.string.pref_publication_id ) );
		// The version and build rows show their values as summaries.
		assertEquals( "1.0", find( fragment, R.string.pref_version ).getSummary() );
		assertEquals( "1", find( fragment, R.string.pref_build ).getSummary() );

		CheckBoxPreference trackUsage = (CheckBoxPreference) find( fragment, R.string.pref_track_usage );
		assertTrue( trackUsage.isChecked() );
		// One tap unchecks the box and turns the tracker's opt-in off.
		tap( fragment, trackUsage );
		assertFalse( trackUsage.isChecked() );
		assertFalse( get( AnalyticsTracker.class ).isOptedIn() );
	}

	@Test
	public void rowsFollowTheSettings() throws Exception
	{
		SettingsService settings = get( SettingsService.class );

		// Push off: no push row; the tracker's opt-in shows in its row.
		settings.set( "PushEnabled", false );
		get( AnalyticsTracker.class ).setPrivacyStatus( false );
		PreferenceFragment fragment = open();
		assertNull( find( fragment, R.string.pref_push_notification ) );
		assertFalse( ( (CheckBoxPreference) find( fragment, R.string.pref_track_usage ) ).isChecked() );
		// The general category is still present while it has rows left.
		assertNotNull( find( fragment, R.string.pref_category_general ) );

		// The backdoor file makes it a preview app without a privacy address: the general
		// category is left empty and goes.
		settings.set( "PushEnabled", true );
		// The JSON turns Preview on and sets PrivacyPolicyUrl to null. PushEnabled was set back to
		// true, so the missing push row comes from the preview setting alone.
		Files.write( new File( MainApplication.getAppContext().getExternalFilesDir( null ), "backdoor.json" ).toPath(),
			"{\"Preview\": true, \"PrivacyPolicyUrl\": null}".getBytes( StandardCharsets.UTF_8 ) );
		fragment = open();
		assertNull( find( fragment, R.string.pref_track_usage ) );
		assertNull( find( fragment, R.string.pref_push_notification ) );
		assertNull( find( fragment, R.string.pref_privacy_policy ) );
		assertNull( find( fragment, R.string.pref_category_general ) );
		// The version row remains after the general category goes.
		assertNotNull( find( fragment, R.string.pref_version ) );
	}

	@Test
	public void privacyRowOpensTheAddress()
	{
		PreferenceFragment fragment = open();
		tap( fragment, find( fragment, R.string.pref_privacy_policy ) );
		Intent intent = shadowOf( fragment.getActivity() ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		// The view intent's data must equal the PrivacyPolicyUrl setting.
		assertEquals( get( SettingsService.class ).getString( "PrivacyPolicyUrl" ), intent.getDataString() );
	}

	@Test
	public void pushRowSetsTheOptIn()
	{
		PreferenceFragment fragment = open();
		CheckBoxPreference push = (CheckBoxPreference) find( fragment, R.string.pref_push_notification );
		// Push starts checked under the default settings; one tap unchecks it and the service
		// reports the opt-out.
		assertTrue( push.isChecked() );
		tap( fragment, push );
		assertFalse( get( PushService.class ).isUserOptedIn() );
	}
}
