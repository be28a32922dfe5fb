package org.fenverel.adventistreview.utils;

/**
 * Unboxes descriptor values and reads their enum names; a value is null when the delivery service
 * did not send it.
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

	/**
	 * The constant whose name, without its underscores, is the value in any case ("browseView" is
	 * BROWSE_VIEW); defaultValue for a missing or unknown value.
	 */
	public static <E extends Enum<E>> E parseEnum( Class<E> type, String value, E defaultValue )
	{
		for( E constant : type.getEnumConstants() )
		{
			if( constant.name().replace( "_", "" ).equalsIgnoreCase( value ) )
			{
				return constant;
			}
		}
		return defaultValue;
	}
}
