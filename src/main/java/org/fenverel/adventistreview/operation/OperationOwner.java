package org.fenverel.adventistreview.operation;

import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * What an operation runs against: it knows its running state-changing operation and accepts
 * changes only with that operation's key.
 */
public interface OperationOwner
{
	Operation<?> getCurrentStateChangingOperation();

	void registerOperation( Operation<?> operation );

	void operationComplete( Operation<?> operation );

	boolean validateKey( ModificationKey key );
}
