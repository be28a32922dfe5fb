package org.fenverel.adventistreview.signal;

/**
 * The old and new value of a changed field, with the object that changed.
 */
public class ChangeSignalMessage<T>
{
	private final T _oldValue;
	private final T _newValue;
	private final Object _source;

	public ChangeSignalMessage( T oldValue, T newValue, Object source )
	{
		_oldValue = oldValue;
		_newValue = newValue;
		_source = source;
	}

	public T getOldValue()
	{
		return _oldValue;
	}

	public T getNewValue()
	{
		return _newValue;
	}

	public Object getSource()
	{
		return _source;
	}
}
