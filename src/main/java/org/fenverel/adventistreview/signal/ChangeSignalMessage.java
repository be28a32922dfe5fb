package org.fenverel.adventistreview.signal;

/**
 * The new value of a changed field. The old value and the object that changed are given by the
 * callers but read by no handler, so they are not kept.
 */
public class ChangeSignalMessage<T>
{
	private final T _newValue;

	public ChangeSignalMessage( T oldValue, T newValue, Object source )
	{
		_newValue = newValue;
	}

	public T getNewValue()
	{
		return _newValue;
	}
}
