package org.fenverel.adventistreview.utils;

/**
 * Delivery service JSON that could not be read into a descriptor.
 */
public class EntityDeliveryServiceParserException extends Exception
{
	public EntityDeliveryServiceParserException( Throwable cause )
	{
		super( cause );
	}
}
