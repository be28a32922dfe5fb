package org.fenverel.adventistreview.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import org.fenverel.adventistreview.utils.performance.DpsRunnable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the UI thread. Everything it runs there is wrapped in a DpsRunnable, so slow UI
 * work is logged under the performance category.
 */
@Singleton
public class ThreadUtils
{
	private final Handler _uiHandler = new Handler( Looper.getMainLooper() );

	@Inject
	public ThreadUtils()
	{
	}

	public boolean isOnUiThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Runs at once when called on the UI thread, otherwise posts to it. */
	public void runOnUiThread( Runnable runnable )
	{
		if( isOnUiThread() )
		{
			new DpsRunnable( runnable ).run();
		}
		else
		{
			post( runnable );
		}
	}

	/** Queues the runnable on the UI thread, even when called from it. */
	public void post( Runnable runnable )
	{
		_uiHandler.post( new DpsRunnable( runnable ) );
	}

	public void postDelayed( Runnable runnable, long delayMillis )
	{
		_uiHandler.postDelayed( new DpsRunnable( runnable ), delayMillis );
	}
}
