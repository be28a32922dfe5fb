package org.fenverel.adventistreview.model.enums;

/**
 * Who may read an article: anyone, anyone up to a metered count, or entitled readers only.
 */
public enum AccessState
{
	FREE,
	METERED,
	PROTECTED;

	/**
	 * Reads the delivery service value ("free", "metered", "protected") in any case; a missing or
	 * unknown value counts as FREE.
	 */
	public static AccessState parse( String value )
	{
		for( AccessState state : values() )
		{
			if( state.name().equalsIgnoreCase( value ) )
			{
				return state;
			}
		}
		return FREE;
	}
}
