package org.fenverel.adventistreview.content;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * Follows the system's memory warnings. While memory is low the viewer keeps no more than it
 * shows: it loads no page ahead of the reader.
 */
@Singleton
public class MemoryManager implements ComponentCallbacks2
{
	private volatile boolean _lowOnMemory = false;

	@Inject
	public MemoryManager()
	{
		MainApplication.getAppContext().registerComponentCallbacks( this );
	}

	public boolean isLowOnMemory()
	{
		return _lowOnMemory;
	}

	/** Running low or worse, or the app in the background, counts as low; anything else as fine. */
	@Override
	public void onTrimMemory( int level )
	{
		_lowOnMemory = level >= TRIM_MEMORY_RUNNING_LOW;
		DpsLog.d( DpsLogCategory.PERFORMANCE, "Trim memory level %d, low on memory: %s", level, _lowOnMemory );
	}

	@Override
	public void onLowMemory()
	{
		_lowOnMemory = true;
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
	}
}
