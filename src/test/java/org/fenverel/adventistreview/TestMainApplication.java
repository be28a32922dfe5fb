package org.fenverel.adventistreview;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * The application Robolectric makes for each test (it takes Test + the manifest's application class).
 * One test run keeps static state across tests, while each test has a new application and database:
 * this clears the model's static DAOs and points the process-wide LocalBroadcastManager at the new
 * application before the app starts.
 */
public class TestMainApplication extends MainApplication
{
	@Override
	public void onCreate()
	{
		try
		{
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
		catch( ReflectiveOperationException e )
		{
			throw new AssertionError( e );
		}
		super.onCreate();
	}
}
