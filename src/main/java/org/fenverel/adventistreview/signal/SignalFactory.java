package org.fenverel.adventistreview.signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals. The returned SignalImpl lets its owner dispatch; callers see it as a Signal.
 */
@Singleton
public class SignalFactory
{
	@Inject
	public SignalFactory()
	{
	}

	public <T> SignalImpl<T> createSignal()
	{
		return new SignalImpl<T>();
	}

	public static class SignalImpl<T> extends Signal<T>
	{
		SignalImpl()
		{
		}

		/**
		 * Calls every handler on the calling thread, in the order they were added. A handler
		 * added or removed during dispatch does not change the current round.
		 */
		public void dispatch( T data )
		{
			for( Handler<T> handler : _handlers )
			{
				handler.onDispatch( data );
			}
		}
	}
}
