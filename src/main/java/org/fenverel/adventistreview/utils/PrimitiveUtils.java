package org.fenverel.adventistreview.utils;

/**
 * Unboxes descriptor values, which are null when the delivery service did not send them.
 */
public final class PrimitiveUtils
{
	private PrimitiveUtils()
	{
	}

	public static int safeAssign( Integer value )
	{
		return value == null ? 0 : value;
	}

	public static boolean safeAssign( Boolean value )
	{
		return safeAssign( value, false );
	}

	public static boolean safeAssign( Boolean value, boolean defaultValue )
	{
		return value == null ? defaultValue : value;
	}
}
