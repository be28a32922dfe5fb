package org.fenverel.adventistreview.signal;

/**
 * One changed property of an object: its name, the old and new values and the key of the caller
 * that made the change.
 */
public class PropertyChange<T>
{
	private final T _source;
	private final String _propertyName;
	private final Object _oldValue;
	private final Object _newValue;
	private final Object _callerKey;

	public PropertyChange( T source, String propertyName, Object oldValue, Object newValue, Object callerKey )
	{
		_source = source;
		_propertyName = propertyName;
		_oldValue = oldValue;
		_newValue = newValue;
		_callerKey = callerKey;
	}

	public T getSource()
	{
		return _source;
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
