package org.fenverel.adventistreview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The storage locations the app may use and the one the user selected (kept through
 * PreferencesService: volume id, and capacity so a removed card can still be described). Signals
 * a change of the selection or of the mounted media.
 */
@Singleton
public class StorageUtils
{
	private final PreferencesService _preferencesService;
	private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

	@Inject
	public StorageUtils( PreferencesService preferencesService, SignalFactory signalFactory )
	{
		_preferencesService = preferencesService;
		_storageChangedSignal = signalFactory.createSignal();

		IntentFilter filter = new IntentFilter();
		filter.addAction( Intent.ACTION_MEDIA_MOUNTED );
		filter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
		filter.addAction( Intent.ACTION_MEDIA_REMOVED );
		filter.addAction( Intent.ACTION_MEDIA_EJECT );
		filter.addDataScheme( "file" );
		MainApplication.getAppContext().registerReceiver( new BroadcastReceiver()
		{
			@Override
			public void onReceive( Context context, Intent intent )
			{
				_storageChangedSignal.dispatch( null );
			}
		}, filter );
	}

	public Signal<Void> getStorageChangedSignal()
	{
		return _storageChangedSignal;
	}

	/** The app's external files folders (Context.getExternalFilesDirs); an unmounted one is null. */
	public List<File> getExternalStorageDirs( String type )
	{
		return new ArrayList<>( Arrays.asList( MainApplication.getAppContext().getExternalFilesDirs( type ) ) );
	}

	/** The internal location, then one per external files folder. */
	public List<StorageLocation> getLocations()
	{
		List<StorageLocation> locations = new ArrayList<>();
		locations.add( new StorageLocation( null, MainApplication.getAppContext().getFilesDir(), 0 ) );
		for( File dir : getExternalStorageDirs( null ) )
		{
			if( dir != null )
			{
				locations.add( new StorageLocation( dir.getAbsolutePath(), dir, 0 ) );
			}
		}
		return locations;
	}

	/**
	 * The location with this volume id (null: internal). A selected volume that is not there now
	 * is returned without a folder, with its stored capacity.
	 */
	public StorageLocation getLocation( String volumeId )
	{
		for( StorageLocation location : getLocations() )
		{
			if( volumeId == null ? location.isInternal() : volumeId.equals( location.getVolumeId() ) )
			{
				return location;
			}
		}
		Long capacity = _preferencesService.getLong( PreferencesService.STORAGE_CAPACITY );
		return new StorageLocation( volumeId, null, capacity == null ? 0 : capacity );
	}

	public String getSelectedLocationVolumeId()
	{
		return _preferencesService.getString( PreferencesService.STORAGE_VOLUME_ID );
	}

	public void setSelectedLocationVolumeId( String volumeId )
	{
		_preferencesService.set( PreferencesService.STORAGE_VOLUME_ID, volumeId );
		_storageChangedSignal.dispatch( null );
	}

	public void setSelectedLocationCapacity( Long capacity )
	{
		_preferencesService.set( PreferencesService.STORAGE_CAPACITY, capacity );
	}
}
