package org.fenverel.adventistreview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.fenverel.adventistreview.stubs.StandInServer;

/**
 * Test helpers: the local stand-in server that the app's settings point at, and a wait that runs the
 * main looper while the app's background work finishes.
 */
public final class TestSupport
{
	private static StandInServer _server;

	private TestSupport()
	{
	}

	/** Starts the stand-in on the settings' port once for the whole run. */
	public static synchronized void startServer() throws IOException
	{
		if( _server == null )
		{
			try
			{
				_server = new StandInServer( StandInServer.DEFAULT_PORT, new File( "stubs/content" ) );
				_server.start();
			}
			catch( BindException e )
			{
				// Another sandbox of this run already serves it.
			}
		}
	}

	/** Serves this content folder on the settings' port from now on; null stops serving, as a server that is down. */
	public static synchronized void serve( File folder ) throws IOException
	{
		if( _server != null )
		{
			_server.stop();
			_server = null;
		}
		if( folder != null )
		{
			_server = new StandInServer( StandInServer.DEFAULT_PORT, folder );
			_server.start();
		}
	}

	/** Runs the main looper until the condition holds; fails after twenty seconds. */
	public static void waitUntil( BooleanSupplier condition )
	{
		long end = System.currentTimeMillis() + 20000;
		while( true )
		{
			shadowOf( Looper.getMainLooper() ).idle();
			if( condition.getAsBoolean() )
			{
				return;
			}
			if( System.currentTimeMillis() > end )
			{
				throw new AssertionError( "timed out waiting" );
			}
			try
			{
				Thread.sleep( 20 );
			}
			catch( InterruptedException e )
			{
				throw new AssertionError( e );
			}
		}
	}
}
