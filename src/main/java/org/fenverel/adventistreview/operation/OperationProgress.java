package org.fenverel.adventistreview.operation;

/**
 * How far an operation has got: a current value against a maximum.
 */
public class OperationProgress
{
	protected long _progress = 0;
	protected final long _maxProgress;

	public OperationProgress( long maxProgress )
	{
		_maxProgress = maxProgress;
	}

	public synchronized long getProgress()
	{
		return _progress;
	}

	public long getMaxProgress()
	{
		return _maxProgress;
	}
}
