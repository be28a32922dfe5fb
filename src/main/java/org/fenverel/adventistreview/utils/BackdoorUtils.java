/*
 * Reads one JSON object from the app's external files folder and writes each of its top-level keys
 * into SettingsService, so a single loadBackdoorFile call applies every override in the file. A
 * file that cannot be parsed is logged and no key is set from it.
 */
package org.fenverel.adventistreview.utils;

import com.google.common.io.Files;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * The developer's backdoor: a JSON file (backdoor.json in the app's external files folder) whose
 * keys override the shipped settings. With no file nothing changes.
 */
@Singleton
public class BackdoorUtils
{
	public static final String BACKDOOR_FILE = "backdoor.json";

	private final SettingsService _settingsService;

	@Inject
	public BackdoorUtils( SettingsService settingsService )
	{
		_settingsService = settingsService;
	}

	public void loadBackdoorFile()
	{
		// getExternalFilesDir returns null when external storage is unavailable; that case, like a
		// missing file, returns without changing anything.
		File dir = MainApplication.getAppContext().getExternalFilesDir( null );
		File file = dir == null ? null : new File( dir, BACKDOOR_FILE );
		if( file == null || !file.isFile() )
		{
			return;
		}
		try
		{
			JSONObject json = new JSONObject( Files.asCharSource( file, StandardCharsets.UTF_8 ).read() );
			for( Iterator<String> keys = json.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				// A JSON null is passed on as a plain Java null rather than JSONObject.NULL.
				_settingsService.set( key, json.isNull( key ) ? null : json.get( key ) );
			}
			DpsLog.i( DpsLogCategory.MODEL, "Backdoor settings loaded from %s", file );
		}
		catch( Exception e )
		{
			DpsLog.e( DpsLogCategory.MODEL, e, "Unreadable backdoor file %s", file );
		}
	}
}
