package org.fenverel.adventistreview.operation;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadManager;
import org.fenverel.adventistreview.downloadmanager.DpsDownloadTask;
import org.fenverel.adventistreview.model.Purgeable;
import org.fenverel.adventistreview.utils.NameValuePair;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * Downloads the files that startDownloads prepares into the temp root, moving each into the root
 * when complete, and succeeds once every one of them has.
 */
public abstract class FileListDownloadOperation extends Operation<OperationProgress>
{
	/** Hears of the bytes each task of the list receives. */
	public interface DownloadTaskProgressListener extends DpsDownloadTask.ProgressListener
	{
	}

	protected final SettingsService _settingsService;
	/** The source (href or url) each prepared task was made for. */
	protected final Map<DpsDownloadTask, String> _taskToSourceMap = new ConcurrentHashMap<DpsDownloadTask, String>();

	private final File _tempRoot;
	private final File _root;
	private final DownloadTaskProgressListener _progressFilter;
	private final DpsDownloadManager _downloadManager;
	private final HashMap<File, DpsDownloadTask> _pendingDownloads = new HashMap<File, DpsDownloadTask>();
	private final Set<DpsDownloadTask> _queued = new HashSet<DpsDownloadTask>();

	public FileListDownloadOperation( boolean isStateChanging, File tempRoot, File root, DownloadTaskProgressListener progressFilter,
			DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService )
	{
		super( isStateChanging );
		_tempRoot = tempRoot;
		_root = root;
		_progressFilter = progressFilter;
		_downloadManager = downloadManager;
		_settingsService = settingsService;
	}

	/** What the files belong to. */
	protected abstract Purgeable getPurgeable();

	/** Prepares the downloads with prepareAndStartDownload. */
	protected abstract void startDownloads() throws Exception;

	protected boolean shouldDownload( String url )
	{
		return true;
	}

	protected OperationProgress getOperationProgress( HashMap<File, DpsDownloadTask> pendingDownloads )
	{
		return null;
	}

	@Override
	protected void doWork() throws Throwable
	{
		checkForInterruption();
		startDownloads();

		final HashMap<File, DpsDownloadTask> pending;
		synchronized( _pendingDownloads )
		{
			pending = new HashMap<File, DpsDownloadTask>( _pendingDownloads );
		}
		final OperationProgress progress = getOperationProgress( pending );
		updateProgress( progress );
		DpsLog.d( DpsLogCategory.ARTICLE_DOWNLOAD, "Downloading %d files for %s", pending.size(), getPurgeable() );

		for( DpsDownloadTask task : pending.values() )
		{
			task.setProgressListener( new DpsDownloadTask.ProgressListener()
			{
				@Override
				public void onBytesDownloaded( DpsDownloadTask task, long bytes )
				{
					if( progress instanceof FileListDownloadProgress )
					{
						( (FileListDownloadProgress) progress ).addProgress( bytes );
						updateProgress( progress );
					}
					if( _progressFilter != null )
					{
						_progressFilter.onBytesDownloaded( task, bytes );
					}
				}
			} );
			queue( task );
		}
		try
		{
			for( DpsDownloadTask task : pending.values() )
			{
				task.waitForCompletion();
				checkForInterruption();
			}
		}
		catch( Throwable t )
		{
			for( DpsDownloadTask task : pending.values() )
			{
				task.cancel();
			}
			throw t;
		}
	}

	private void queue( DpsDownloadTask task )
	{
		synchronized( _queued )
		{
			if( !_queued.add( task ) )
			{
				return;
			}
		}
		_downloadManager.queue( task );
	}

	/**
	 * Prepares the download of url into root/fileName, through tempRoot/fileName; queued at once
	 * when queueDownload is set, otherwise when startDownloads is done.
	 */
	protected DpsDownloadTask prepareAndStartDownload( String url, File tempRoot, File root, String fileName, String md5,
			List<NameValuePair> headers, boolean queueDownload )
	{
		final File file = new File( root, fileName );
		final DpsDownloadTask task = _downloadManager.createTask( url, new File( tempRoot, fileName ), file, md5, headers );
		_taskToSourceMap.put( task, url );
		synchronized( _pendingDownloads )
		{
			_pendingDownloads.put( file, task );
		}
		if( queueDownload )
		{
			queue( task );
		}
		return task;
	}

	/**
	 * Prepares the download of href, resolved against baseUrl, to the same relative path under the
	 * roots. Returns null for an href that shouldDownload refuses.
	 */
	protected DpsDownloadTask prepareAndStartDownload( String baseUrl, String href, String md5, boolean queueDownload ) throws IOException
	{
		if( !shouldDownload( href ) )
		{
			DpsLog.w( DpsLogCategory.ARTICLE_DOWNLOAD, "Not downloading %s: not in the manifest", href );
			return null;
		}
		final String url = new URL( new URL( baseUrl ), href ).toString();
		final DpsDownloadTask task = prepareAndStartDownload( url, _tempRoot, _root, href, md5, null, queueDownload );
		_taskToSourceMap.put( task, href );
		return task;
	}
}
