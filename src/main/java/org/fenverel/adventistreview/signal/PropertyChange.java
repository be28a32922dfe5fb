package org.fenverel.adventistreview.signal;

/**
 * One changed property of an object: its name and the old and new values. The object that
 * changed and the key of the caller that made the change are given by the callers but read by no
 * handler, so they are not kept.
 */
public class PropertyChange<T>
{
	private final String _propertyName;
	private final Object _oldValue;
	private final Object _newValue;

	public PropertyChange( T source, String propertyName, Object oldValue, Object newValue, Object callerKey )
	{
		_propertyName = propertyName;
		_oldValue = oldValue;
		_newValue = newValue;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}

	public Object getOldValue()
	{
		return _oldValue;
	}

	public Object getNewValue()
	{
		return _newValue;
	}
}
