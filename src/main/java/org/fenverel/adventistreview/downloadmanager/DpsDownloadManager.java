package org.fenverel.adventistreview.downloadmanager;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.NameValuePair;

/**
 * Fetches files with OkHttp on its own two download threads.
 */
@Singleton
public class DpsDownloadManager
{
	private final HttpUtils _httpUtils;
	private final ExecutorService _executor = Executors.newFixedThreadPool( 2, new ThreadFactory()
	{
		@Override
		public Thread newThread( Runnable runnable )
		{
			final Thread thread = new Thread( runnable, "DpsDownloadManager" );
			thread.setDaemon( true );
			return thread;
		}
	} );

	@Inject
	public DpsDownloadManager( HttpUtils httpUtils )
	{
		_httpUtils = httpUtils;
	}

	/**
	 * A task that fetches url into tempFile and then moves it to file. It starts once queued.
	 */
	public DpsDownloadTask createTask( String url, File tempFile, File file, String md5, List<NameValuePair> headers )
	{
		return new DpsDownloadTask( _httpUtils, url, tempFile, file, md5, headers );
	}

	public void queue( DpsDownloadTask task )
	{
		_executor.execute( task );
	}
}
