package org.fenverel.adventistreview.utils;

import android.util.Pair;

import java.io.File;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * File helpers.
 */
@Singleton
public class FileUtils
{
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	@Inject
	public FileUtils()
	{
	}

	public File createFile( String path )
	{
		return new File( path );
	}

	/**
	 * A size for people: the value (at most one decimal) and its unit, in steps of 1024; for
	 * example 1536 gives ("1.5", "KB").
	 */
	public Pair<String, String> getReadableFileSize( long bytes )
	{
		double value = Math.max( bytes, 0 );
		int unit = 0;
		while( value >= 1024 && unit < UNITS.length - 1 )
		{
			value /= 1024;
			unit++;
		}
		return new Pair<>( new DecimalFormat( "#,##0.#" ).format( value ), UNITS[unit] );
	}
}
