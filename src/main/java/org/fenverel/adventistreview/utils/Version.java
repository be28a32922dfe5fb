/*
 * Parses a dotted string into int parts with trailing zero parts removed, prints those parts back
 * joined by dots, and compares and hashes by them.
 */
package org.fenverel.adventistreview.utils;

import java.io.Serializable;

/**
 * A dotted version such as "1.2.0". Two versions are equal when their parts are, so "1.2" equals
 * "1.2.0".
 */
public class Version implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final int[] _parts;

	public Version( String version )
	{
		final String[] parts = version.trim().split( "\\." );
		int length = parts.length;
		// Trailing zeros are dropped, but one part always stays: "1.2.0" trims to [1, 2], and
		// "0.0" trims to [0]. A part that is not an integer throws NumberFormatException.
		while( length > 1 && Integer.parseInt( parts[ length - 1 ] ) == 0 )
		{
			length--;
		}
		_parts = new int[ length ];
		for( int i = 0; i < length; i++ )
		{
			_parts[ i ] = Integer.parseInt( parts[ i ] );
		}
	}

	@Override
	public boolean equals( Object other )
	{
		return other instanceof Version && java.util.Arrays.equals( _parts, ( (Version) other )._parts );
	}

	@Override
	public int hashCode()
	{
		return java.util.Arrays.hashCode( _parts );
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		for( int part : _parts )
		{
			// Prints the trimmed parts, so "1.2.0" prints as "1.2".
			builder.append( builder.length() == 0 ? "" : "." ).append( part );
		}
		return builder.toString();
	}
}
