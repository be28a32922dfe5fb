/*
 * Downloads one file on whatever thread runs it and reports the outcome through a latch that
 * waitForCompletion blocks on. run calls download, which streams the response body into the temp
 * file while feeding an MD5 digest and the progress listener. After an optional checksum check,
 * download renames the temp file onto the destination. Any failure is stored, the temp file is
 * deleted and the latch is released, so a waiter either returns or rethrows.
 */
package org.fenverel.adventistreview.downloadmanager;

import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.NameValuePair;

/**
 * One file to fetch: it is written to its temp file, checked against its md5 when one is given,
 * and then moved to its destination.
 */
public class DpsDownloadTask implements Runnable
{
	public interface ProgressListener
	{
		void onBytesDownloaded( DpsDownloadTask task, long bytes );
	}

	private final HttpUtils _httpUtils;
	private final String _url;
	private final File _tempFile;
	private final File _file;
	private final String _md5;
	private final List<NameValuePair> _headers;
	/**
	 * Counted down once, in run's finally, so waiters are released on success and failure alike. A
	 * task that is never run never releases them.
	 */
	private final CountDownLatch _done = new CountDownLatch( 1 );
	private volatile ProgressListener _progressListener;
	private volatile IOException _failure;
	/**
	 * Polled after each read, so a cancel takes effect only when the next chunk arrives.
	 */
	private volatile boolean _cancelled = false;

	DpsDownloadTask( HttpUtils httpUtils, String url, File tempFile, File file, String md5, List<NameValuePair> headers )
	{
		_httpUtils = httpUtils;
		_url = url;
		_tempFile = tempFile;
		_file = file;
		_md5 = md5;
		_headers = headers;
	}

	public void setProgressListener( ProgressListener progressListener )
	{
		_progressListener = progressListener;
	}

	public void cancel()
	{
		_cancelled = true;
	}

	@Override
	public void run()
	{
		try
		{
			download();
		}
		catch( IOException | RuntimeException e )
		{
			// Runtime errors are wrapped so that waitForCompletion only ever throws IOException.
			_failure = e instanceof IOException ? (IOException) e : new IOException( e );
			_tempFile.delete();
			DpsLog.w( DpsLogCategory.ARTICLE_DOWNLOAD, e, "Download failed: %s", _url );
		}
		finally
		{
			_done.countDown();
		}
	}

	private void download() throws IOException
	{
		final Request.Builder builder = _httpUtils.createRequestBuilder().url( _url );
		if( _headers != null )
		{
			for( NameValuePair header : _headers )
			{
				// Request.Builder.header replaces any earlier value with the same name, so for
				// repeated names the last one wins.
				builder.header( header.getName(), header.getValue() );
			}
		}
		final Request request = OkHttp2Instrumentation.build( builder );
		final OkHttpClient client = _httpUtils.getHttpClient();
		final Response response = OkHttp2Instrumentation.newCall( client, request ).execute();
		final ResponseBody body = response.body();
		try
		{
			if( !response.isSuccessful() )
			{
				// Thrown before the temp file is opened, so a failed response never touches the
				// disk.
				throw new IOException( "Bad response " + response.code() + " for " + _url );
			}
			final MessageDigest digest = MessageDigest.getInstance( "MD5" );
			_tempFile.getParentFile().mkdirs();
			final InputStream in = body.byteStream();
			final OutputStream out = new FileOutputStream( _tempFile );
			try
			{
				final byte[] buffer = new byte[ 8192 ];
				int read;
				while( ( read = in.read( buffer ) ) != -1 )
				{
					if( _cancelled )
					{
						throw new IOException( "Download cancelled: " + _url );
					}
					out.write( buffer, 0, read );
					digest.update( buffer, 0, read );
					// Read into a local because the field may be replaced from another thread
					// between the check and the call.
					final ProgressListener listener = _progressListener;
					if( listener != null )
					{
						listener.onBytesDownloaded( this, read );
					}
				}
			}
			finally
			{
				// Closed before the checksum and the rename, so the file is complete when it is
				// moved.
				out.close();
			}
			if( _md5 != null )
			{
				// BigInteger(1, …) reads the digest as a positive number. %032x pads it with
				// leading zeros to 32 hex digits, so a digest starting with a zero byte still
				// compares correctly. The comparison ignores case.
				final String md5 = String.format( "%032x", new BigInteger( 1, digest.digest() ) );
				if( !md5.equalsIgnoreCase( _md5 ) )
				{
					throw new IOException( "md5 mismatch for " + _url + ": expected " + _md5 + ", got " + md5 );
				}
			}
			_file.getParentFile().mkdirs();
			// The old destination is deleted first, because File.renameTo may not replace an
			// existing file.
			_file.delete();
			if( !_tempFile.renameTo( _file ) )
			{
				throw new IOException( "Could not move " + _tempFile + " to " + _file );
			}
		}
		catch( java.security.NoSuchAlgorithmException e )
		{
			throw new IOException( e );
		}
		finally
		{
			if( body != null )
			{
				try
				{
					// A failure while closing the body is ignored, so it cannot replace the
					// outcome of the download.
					body.close();
				}
				catch( IOException ignore )
				{
				}
			}
		}
	}

	/**
	 * Blocks until the task has finished, and throws its failure if it failed.
	 */
	public void waitForCompletion() throws IOException, InterruptedException
	{
		_done.await();
		if( _failure != null )
		{
			// Rethrows the stored IOException on the waiting thread. An interrupt while waiting
			// surfaces as InterruptedException from await.
			throw _failure;
		}
	}
}
