package org.fenverel.adventistreview.signal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A typed event source: handlers are added and removed here; only the owner (through
 * SignalFactory.SignalImpl) dispatches.
 */
public class Signal<T>
{
	public interface Handler<T>
	{
		void onDispatch( T data );
	}

	protected final List<Handler<T>> _handlers = new CopyOnWriteArrayList<Handler<T>>();

	protected Signal()
	{
	}

	/** Adds a handler once; adding it again has no effect. */
	public void add( Handler<T> handler )
	{
		if( handler != null && !_handlers.contains( handler ) )
		{
			_handlers.add( handler );
		}
	}

	public void remove( Handler<T> handler )
	{
		_handlers.remove( handler );
	}
}
