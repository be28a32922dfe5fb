package org.fenverel.adventistreview.utils;

/**
 * A name and its value, such as a request header.
 */
public class NameValuePair
{
	private final String _name;
	private final String _value;

	public NameValuePair( String name, String value )
	{
		_name = name;
		_value = value;
	}

	public String getName()
	{
		return _name;
	}

	public String getValue()
	{
		return _value;
	}
}
