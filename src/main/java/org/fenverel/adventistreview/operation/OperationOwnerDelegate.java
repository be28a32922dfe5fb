package org.fenverel.adventistreview.operation;

import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * Keeps an owner's running state-changing operation. Registering one hands it a fresh
 * ModificationKey, which stays valid until it completes; a key of the parent owner is valid too.
 */
public class OperationOwnerDelegate
{
	private final OperationOwner _parent;
	private Operation<?> _currentStateChangingOperation = null;

	public OperationOwnerDelegate( OperationOwner parent )
	{
		_parent = parent;
	}

	public synchronized Operation<?> getCurrentStateChangingOperation()
	{
		return _currentStateChangingOperation;
	}

	/**
	 * Only one state-changing operation may run at a time: a second one is refused.
	 */
	public synchronized void registerOperation( Operation<?> operation )
	{
		if( !operation.isStateChanging() || operation == _currentStateChangingOperation )
		{
			return;
		}
		if( _currentStateChangingOperation != null )
		{
			throw new IllegalStateException( "Another state changing operation is running: " + _currentStateChangingOperation );
		}
		_currentStateChangingOperation = operation;
		operation._key = new ModificationKey();
	}

	public synchronized void operationComplete( Operation<?> operation )
	{
		if( operation == _currentStateChangingOperation )
		{
			_currentStateChangingOperation = null;
		}
	}

	public synchronized boolean validateKey( ModificationKey key )
	{
		return key != null && ( ( _currentStateChangingOperation != null && key == _currentStateChangingOperation._key )
				|| ( _parent != null && _parent.validateKey( key ) ) );
	}
}
