/*
 * Checks what ThreadUtils, DpsRunnable and PersistenceManager write to the PERFORMANCE log tag.
 * UI-thread work taking 17 ms or more is logged with the runnable's class and time. Work on
 * background threads is not timed. PersistenceManager.createDao on the UI thread logs a report and
 * then a line naming the calling test. Turning the PERFORMANCE category off silences all of it.
 * The category's enabled flag is shared static state, so the @After hook turns it back on for the
 * next test.
 */
package org.fenverel.adventistreview.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.performance.DpsRunnable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class PerformanceLoggingTest
{
	private final ThreadUtils _threadUtils = new ThreadUtils();

	@After
	public void enablePerformance()
	{
		DpsLogCategory.PERFORMANCE.setEnabled( true );
	}

	private static List<String> performanceLogs()
	{
		List<String> messages = new ArrayList<String>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "PERFORMANCE" ) )
		{
			messages.add( item.msg );
		}
		// Clearing after each read means every call returns only the entries logged since the
		// previous call.
		ShadowLog.clear();
		return messages;
	}

	private static Runnable taking( final long millis )
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				SystemClock.sleep( millis );
			}
		};
	}

	private static void inBackground( Runnable runnable ) throws InterruptedException
	{
		Thread thread = new Thread( runnable );
		thread.start();
		// Joining before returning makes sure anything the thread logs is there before the caller
		// asserts.
		thread.join();
	}

	@Test
	public void slowRunnablePostedToUiThreadIsLoggedOnlyWithPerformanceOn()
	{
		Runnable slow = taking( 40 );
		// post only queues the runnable on the main looper; idle() runs it.
		_threadUtils.post( slow );
		shadowOf( Looper.getMainLooper() ).idle();
		List<String> logs = performanceLogs();
		assertEquals( 1, logs.size() );
		// The anonymous class name contains '$', which is escaped for the regex. The timing must
		// read 40 to 49 ms for a 40 ms sleep.
		assertTrue( logs.get( 0 ), logs.get( 0 ).matches( "DpsTimeTracker: DpsRunnable: " + slow.getClass().getName().replace( "$", "\\$" ) + " = 4\\d ms" ) );

		DpsLogCategory.PERFORMANCE.setEnabled( false );
		_threadUtils.post( slow );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 0, performanceLogs().size() );
	}

	@Test
	public void thresholdOf17MsIsInclusive()
	{
		// runOnUiThread finishes before returning here, so the logs can be read right away. 16 ms
		// stays silent and 17 ms produces one entry.
		_threadUtils.runOnUiThread( taking( 16 ) );
		assertEquals( 0, performanceLogs().size() );
		_threadUtils.runOnUiThread( taking( 17 ) );
		assertEquals( 1, performanceLogs().size() );
	}

	@Test
	public void onlyUiThreadWorkIsTimedAndDatabaseWorkOnItIsReported() throws Exception
	{
		// A DpsRunnable run on a background thread is not timed.
		inBackground( new DpsRunnable( taking( 40 ) ) );
		final PersistenceManager persistence = new PersistenceManager();
		inBackground( () -> {
			try
			{
				// createDao from a background thread is not reported either; any exception fails
				// the test through AssertionError.
				persistence.createDao( Article.class, "Article" );
			}
			catch( Exception e )
			{
				throw new AssertionError( e );
			}
		} );
		assertEquals( 0, performanceLogs().size() );

		persistence.createDao( Article.class, "Article" );
		List<String> logs = performanceLogs();
		// On the UI thread the first entry names the class and method. The second contains this
		// test method, which places the call site in its stack.
		assertEquals( "DpsUIThreadCatcher.catchMeIfYouCan: " + PersistenceManager.class.getName() + ".createDao is called on UI thread", logs.get( 0 ) );
		assertTrue( logs.get( 1 ), logs.get( 1 ).contains( "PerformanceLoggingTest.onlyUiThreadWorkIsTimedAndDatabaseWorkOnItIsReported" ) );

		DpsLogCategory.PERFORMANCE.setEnabled( false );
		persistence.createDao( Article.class, "Article" );
		assertEquals( 0, performanceLogs().size() );
	}
}
