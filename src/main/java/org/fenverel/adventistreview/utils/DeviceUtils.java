package org.fenverel.adventistreview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.model.enums.Orientation;

/**
 * Facts about the device and this build of the app.
 */
@Singleton
public class DeviceUtils
{
	@Inject
	public DeviceUtils()
	{
	}

	/** The version people see (the manifest's versionName). */
	public String getMarketingVersion()
	{
		return packageInfo().versionName;
	}

	/** The build number (the manifest's versionCode). */
	public String getClientVersion()
	{
		return String.valueOf( packageInfo().versionCode );
	}

	public int getStatusBarHeight()
	{
		Resources resources = MainApplication.getAppContext().getResources();
		int id = resources.getIdentifier( "status_bar_height", "dimen", "android" );
		return id > 0 ? resources.getDimensionPixelSize( id ) : 0;
	}

	public Orientation getCurrentOrientation()
	{
		return MainApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
			? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/** Width of a navigation bar at the side of the activity's window (0 if none). */
	public int getSoftNavigationBarWidthInActivity( Activity activity )
	{
		Point[] sizes = displaySizes( activity );
		return Math.max( 0, sizes[0].x - sizes[1].x );
	}

	/** Height of a navigation bar at the bottom of the activity's window (0 if none). */
	public int getSoftNavigationBarHeightInActivity( Activity activity )
	{
		Point[] sizes = displaySizes( activity );
		return Math.max( 0, sizes[0].y - sizes[1].y );
	}

	/** The display's real size and the size left to the app. */
	private Point[] displaySizes( Activity activity )
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point real = new Point();
		Point usable = new Point();
		display.getRealSize( real );
		display.getSize( usable );
		return new Point[] { real, usable };
	}

	private PackageInfo packageInfo()
	{
		Context context = MainApplication.getAppContext();
		try
		{
			return context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
		}
		catch( PackageManager.NameNotFoundException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
