package org.fenverel.adventistreview.operation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * One piece of background work. start runs doWork once on the given executor; a state-changing
 * operation registers with its owner first and holds the owner's ModificationKey while it runs.
 */
public abstract class Operation<T>
{
	public static class DoubleStartException extends Exception
	{
		public DoubleStartException( String message )
		{
			super( message );
		}
	}

	/** Runs a task on the calling thread, for steps that run inside another operation. */
	public static final Executor CURRENT_THREAD = new Executor()
	{
		@Override
		public void execute( Runnable runnable )
		{
			runnable.run();
		}
	};

	private final boolean _isStateChanging;
	protected boolean _isCancelable = false;
	/** Set by the owner while this operation is its running state-changing operation. */
	protected volatile ModificationKey _key = null;

	private OperationOwner _owner = null;
	private final AtomicBoolean _started = new AtomicBoolean( false );
	private final CountDownLatch _done = new CountDownLatch( 1 );
	private volatile boolean _cancelled = false;
	private volatile boolean _succeeded = false;
	private volatile Throwable _failure = null;
	private volatile T _progress = null;

	protected Operation( boolean isStateChanging )
	{
		_isStateChanging = isStateChanging;
	}

	protected abstract void doWork() throws Throwable;

	protected void onOperationSuccess()
	{
	}

	protected void onOperationFailure()
	{
		DpsLog.w( DpsLogCategory.OPERATIONS, _failure, "Operation failed: %s", this );
	}

	public String getThreadDescription()
	{
		return getClass().getSimpleName();
	}

	void setOwner( OperationOwner owner )
	{
		_owner = owner;
	}

	public boolean isStateChanging()
	{
		return _isStateChanging;
	}

	public void start( Executor executor ) throws DoubleStartException
	{
		if( !_started.compareAndSet( false, true ) )
		{
			throw new DoubleStartException( "Operation already started: " + this );
		}
		if( _owner != null )
		{
			_owner.registerOperation( this );
		}
		executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				runOperation();
			}
		} );
	}

	private void runOperation()
	{
		final Thread thread = Thread.currentThread();
		final String threadName = thread.getName();
		thread.setName( threadName + " " + getThreadDescription() );
		try
		{
			try
			{
				checkForInterruption();
				doWork();
				_succeeded = true;
			}
			catch( Throwable t )
			{
				_failure = t;
			}
			if( _succeeded )
			{
				onOperationSuccess();
			}
			else
			{
				onOperationFailure();
			}
		}
		catch( RuntimeException e )
		{
			DpsLog.e( DpsLogCategory.OPERATIONS, e, "Operation callback failed: %s", this );
		}
		finally
		{
			if( _owner != null )
			{
				_owner.operationComplete( this );
			}
			_key = null;
			thread.setName( threadName );
			_done.countDown();
		}
	}

	/**
	 * Throws when the operation was cancelled or its thread interrupted.
	 */
	protected void checkForInterruption() throws InterruptedException
	{
		if( _cancelled || Thread.currentThread().isInterrupted() )
		{
			throw new InterruptedException( "Operation cancelled: " + this );
		}
	}

	/** Asks a cancelable operation to stop at its next checkForInterruption. */
	public void cancel()
	{
		if( _isCancelable )
		{
			_cancelled = true;
		}
	}

	/** Runs the operation on the calling thread, as a step of other work, and throws its failure. */
	public void runOnCurrentThread() throws Throwable
	{
		start( CURRENT_THREAD );
		if( !waitForCompletion() )
		{
			throw _failure;
		}
	}

	/** Blocks until the operation has finished; true when it succeeded. */
	public boolean waitForCompletion() throws InterruptedException
	{
		_done.await();
		return _succeeded;
	}

	public Throwable getFailure()
	{
		return _failure;
	}

	protected void updateProgress( T progress )
	{
		_progress = progress;
	}

	public T getProgress()
	{
		return _progress;
	}

	@Override
	public String toString()
	{
		return "[" + getClass().getSimpleName() + " " + getThreadDescription() + "]";
	}
}
