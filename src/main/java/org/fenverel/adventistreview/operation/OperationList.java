package org.fenverel.adventistreview.operation;

import java.io.FileNotFoundException;

/**
 * Runs its items one after the other: each item that needs to runs its operation, and the list
 * waits for it. A failed item stops the list unless its failure is not terminal.
 */
public abstract class OperationList extends Operation<OperationProgress>
{
	public static abstract class OperationListItem
	{
		public abstract boolean needsToPerformOperation();

		public abstract Operation<OperationProgress> submitOperation() throws DoubleStartException, FileNotFoundException;

		public boolean isFailureTerminal()
		{
			return true;
		}
	}

	protected OperationList()
	{
		super( false );
	}

	protected abstract OperationListItem[] getItems();

	@Override
	protected void doWork() throws Throwable
	{
		for( OperationListItem item : getItems() )
		{
			checkForInterruption();
			if( !item.needsToPerformOperation() )
			{
				continue;
			}
			final Operation<OperationProgress> operation = item.submitOperation();
			if( operation != null && !operation.waitForCompletion() && item.isFailureTerminal() )
			{
				throw operation.getFailure();
			}
		}
	}
}
