/*
 * Robolectric tests of the storage location dialog and of file-size formatting. show adds a
 * StorageSelectorFragment to the settings activity, runs the transaction at once and waits for two
 * rows, internal then external. checked builds a row's view to read its radio button. Choosing
 * external stores that volume's id and capacity in preferences, and choosing internal removes
 * both.
 */
package org.fenverel.adventistreview.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.util.Pair;
import android.widget.RadioButton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.library.settings.SettingsActivity;
import org.fenverel.adventistreview.library.settings.StorageSelectorFragment;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.StorageLocation;
import org.fenverel.adventistreview.utils.StorageUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class StorageSelectorTest
{
	private SettingsActivity _activity;
	/**
	 * A separate PreferencesService instance is used to read back what the dialog stores.
	 */
	private final PreferencesService _preferences = new PreferencesService();

	/** Shows the dialog and waits for its rows: the internal location, then the external one. */
	private ListView show( StorageSelectorFragment selector )
	{
		selector.show( _activity.getFragmentManager(), "storage" );
		// Runs the show transaction now so that getDialog() is not null on the next line.
		_activity.getFragmentManager().executePendingTransactions();
		// The list is the first child of the dialog's custom view container.
		ListView list = (ListView) ( (ViewGroup) selector.getDialog().findViewById( android.R.id.custom ) ).getChildAt( 0 );
		TestSupport.waitUntil( () -> list.getAdapter().getCount() == 2 );
		return list;
	}

	private static boolean checked( ListView list, int position )
	{
		// A fresh row view is built from the adapter each time, so it reflects the current
		// selection.
		return ( (RadioButton) list.getAdapter().getView( position, null, list ).findViewById( R.id.radio ) ).isChecked();
	}

	@Test
	public void choosingARowStoresItAndClosesTheDialog()
	{
		_activity = Robolectric.buildActivity( SettingsActivity.class ).setup().get();
		StorageUtils storageUtils = MainApplication.getApplication().getApplicationGraph().get( StorageUtils.class );
		StorageSelectorFragment selector = new StorageSelectorFragment();
		ListView list = show( selector );
		StorageLocation external = (StorageLocation) list.getAdapter().getItem( 1 );
		assertTrue( ( (StorageLocation) list.getAdapter().getItem( 0 ) ).isInternal() );
		// With nothing stored yet, the internal row is the checked one.
		assertTrue( checked( list, 0 ) );

		// Picking the external row closes the dialog; the wait polls until the fragment is
		// removed.
		list.performItemClick( null, 1, 1 );
		TestSupport.waitUntil( () -> !selector.isAdded() );
		assertEquals( external.getVolumeId(), _preferences.getString( PreferencesService.STORAGE_VOLUME_ID ) );
		// The capacity is stored as a Long equal to the location's total bytes.
		assertEquals( Long.valueOf( external.getTotalBytes() ), _preferences.getLong( PreferencesService.STORAGE_CAPACITY ) );

		// A new dialog marks the stored external choice.
		list = show( new StorageSelectorFragment() );
		assertFalse( checked( list, 0 ) );
		assertTrue( checked( list, 1 ) );
		list.performItemClick( null, 0, 0 );
		// Picking internal clears both keys, and the selected volume id then resolves to an
		// internal location.
		assertNull( _preferences.getString( PreferencesService.STORAGE_VOLUME_ID ) );
		assertNull( _preferences.getLong( PreferencesService.STORAGE_CAPACITY ) );
		assertTrue( storageUtils.getLocation( storageUtils.getSelectedLocationVolumeId() ).isInternal() );
	}

	@Test
	public void readableFileSizeGivesValueAndUnit()
	{
		FileUtils fileUtils = new FileUtils();
		// Sizes below 1024 stay in B, so 1023 is shown as 1,023. 1536 is 1.5 KB and 2L << 30 is 2
		// GB. 2L << 50 is 2048 × 2^40 and is shown as 2,048 TB rather than in a larger unit.
		assertEquals( new Pair<>( "0", "B" ), fileUtils.getReadableFileSize( 0 ) );
		assertEquals( new Pair<>( "1,023", "B" ), fileUtils.getReadableFileSize( 1023 ) );
		assertEquals( new Pair<>( "1.5", "KB" ), fileUtils.getReadableFileSize( 1536 ) );
		assertEquals( new Pair<>( "2", "GB" ), fileUtils.getReadableFileSize( 2L << 30 ) );
		assertEquals( new Pair<>( "2,048", "TB" ), fileUtils.getReadableFileSize( 2L << 50 ) );
	}
}
