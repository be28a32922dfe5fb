package org.fenverel.adventistreview;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * The application Robolectric makes for each test (it takes Test + the manifest's application class).
 * One test run keeps static state across tests, while each test has a new application and database:
 * this clears the model's static DAOs and points the process-wide LocalBroadcastManager at the new
 * application before the app starts. Background work that the previous test left running would
 * write into this test's database, so the previous application's executor is waited for first.
 */
public class TestMainApplication extends MainApplication
{
	private static ThreadPoolExecutor _previousExecutor;

	@Override
	public void onCreate()
	{
		try
		{
			for( long end = System.currentTimeMillis() + 30000; _previousExecutor != null && System.currentTimeMillis() < end
					&& ( _previousExecutor.getActiveCount() > 0 || !_previousExecutor.getQueue().isEmpty() ); )
			{
				Thread.sleep( 10 );
			}
			Field tables = PersistenceManager.class.getDeclaredField( "TABLES" );
			tables.setAccessible( true );
			for( Class<?> table : (Class<?>[]) tables.get( null ) )
			{
				Field dao = table.getDeclaredField( "_dao" );
				dao.setAccessible( true );
				dao.set( null, null );
			}
			Field context = LocalBroadcastManager.class.getDeclaredField( "mAppContext" );
			context.setAccessible( true );
			context.set( LocalBroadcastManager.getInstance( this ), this );
		}
		catch( ReflectiveOperationException | InterruptedException e )
		{
			throw new AssertionError( e );
		}
		super.onCreate();
		try
		{
			PagedChunk probe = new PagedChunk();
			getApplicationGraph().inject( probe );
			Field executor = PagedChunk.class.getDeclaredField( "_executor" );
			executor.setAccessible( true );
			_previousExecutor = (ThreadPoolExecutor) executor.get( probe );
		}
		catch( ReflectiveOperationException e )
		{
			throw new AssertionError( e );
		}
	}
}
