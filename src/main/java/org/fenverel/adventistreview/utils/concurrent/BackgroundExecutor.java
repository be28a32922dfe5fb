package org.fenverel.adventistreview.utils.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's shared pool for work off the UI thread: up to four daemon threads at background
 * priority, idle ones ending after 30 s; further tasks wait in an unbounded queue.
 */
@Singleton
public class BackgroundExecutor extends ThreadPoolExecutor
{
	private static final int POOL_SIZE = 4;

	@Inject
	public BackgroundExecutor()
	{
		super( POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
		{
			private final AtomicInteger _count = new AtomicInteger();

			@Override
			public Thread newThread( final Runnable runnable )
			{
				Thread thread = new Thread( new Runnable()
				{
					@Override
					public void run()
					{
						android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_BACKGROUND );
						runnable.run();
					}
				}, "BackgroundExecutor-" + _count.incrementAndGet() );
				thread.setDaemon( true );
				return thread;
			}
		} );
		allowCoreThreadTimeOut( true );
	}
}
