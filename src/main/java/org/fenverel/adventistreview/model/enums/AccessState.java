package org.fenverel.adventistreview.model.enums;

import org.fenverel.adventistreview.utils.PrimitiveUtils;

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
		return PrimitiveUtils.parseEnum( AccessState.class, value, FREE );
	}
}
