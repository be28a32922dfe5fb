/*
 * Gives one static entry point per log priority. Each forwards to log, which checks the category,
 * builds the message and hands it to android.util.Log. The overloads that take a Throwable append
 * its stack trace to the message.
 */
package org.fenverel.adventistreview.debug.log;

import android.util.Log;

import org.fenverel.adventistreview.model.Entity;

/**
 * Logs through android.util.Log, tagged with the category name. Messages are String.format
 * patterns when arguments are given. A disabled category logs nothing.
 */
public final class DpsLog
{
	/**
	 * Static helpers only; never instantiated.
	 */
	private DpsLog()
	{
	}

	public static void v( DpsLogCategory category, String format, Object... args )
	{
		log( Log.VERBOSE, category, null, format, args );
	}

	public static void d( DpsLogCategory category, String format, Object... args )
	{
		log( Log.DEBUG, category, null, format, args );
	}

	public static void d( DpsLogCategory category, Throwable t, String format, Object... args )
	{
		log( Log.DEBUG, category, t, format, args );
	}

	public static void i( DpsLogCategory category, String format, Object... args )
	{
		log( Log.INFO, category, null, format, args );
	}

	public static void w( DpsLogCategory category, String format, Object... args )
	{
		log( Log.WARN, category, null, format, args );
	}

	public static void w( DpsLogCategory category, Throwable t, String format, Object... args )
	{
		log( Log.WARN, category, t, format, args );
	}

	public static void e( DpsLogCategory category, String format, Object... args )
	{
		log( Log.ERROR, category, null, format, args );
	}

	public static void e( DpsLogCategory category, Throwable t, String format, Object... args )
	{
		log( Log.ERROR, category, t, format, args );
	}

	public static void wtf( DpsLogCategory category, String format, Object... args )
	{
		log( Log.ASSERT, category, null, format, args );
	}

	public static void wtf( DpsLogCategory category, Throwable t, String format, Object... args )
	{
		log( Log.ASSERT, category, t, format, args );
	}

	/** The entity's name for messages, or null without an entity. */
	public static String getName( Entity<?> entity )
	{
		return entity == null ? null : entity.getName();
	}

	private static void log( int priority, DpsLogCategory category, Throwable t, String format, Object... args )
	{
		// Checked before formatting, so a disabled category pays nothing for String.format.
		if( !category.isEnabled() )
		{
			return;
		}
		// Without arguments the format is logged as it stands, so "50% done" is printed literally
		// and not parsed as a pattern. String.valueOf turns a null format into "null".
		String message = ( args == null || args.length == 0 ) ? String.valueOf( format ) : String.format( format, args );
		if( t != null )
		{
			// The stack trace goes on a new line after the message, in the same log entry.
			message = message + '\n' + Log.getStackTraceString( t );
		}
		if( priority == Log.ASSERT )
		{
			// The ASSERT priority goes through Log.wtf and every other priority through
			// Log.println.
			Log.wtf( category.name(), message );
		}
		else
		{
			Log.println( priority, category.name(), message );
		}
	}
}
