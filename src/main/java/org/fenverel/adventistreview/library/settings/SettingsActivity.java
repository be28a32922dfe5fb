package org.fenverel.adventistreview.library.settings;

import android.os.Bundle;

import org.fenverel.adventistreview.utils.DpsActivity;

/**
 * Hosts the settings screen, opened from the drawer's settings row.
 */
public class SettingsActivity extends DpsActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if( savedInstanceState == null )
		{
			getFragmentManager().beginTransaction().replace( android.R.id.content, new SettingsFragment() ).commit();
		}
	}
}
