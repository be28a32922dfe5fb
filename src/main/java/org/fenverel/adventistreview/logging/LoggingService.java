/*
 * Hands out builders that gather a client event, the entity it concerns and a message; send only
 * writes them as one warning in the operations log category.
 */
package org.fenverel.adventistreview.logging;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * Reports client events, such as a failed download, with the entity they concern.
 */
@Singleton
public class LoggingService
{
	public enum ClientEvent
	{
		ArticleDownloadError,
		ArticleManifestError
	}

	/**
	 * An inner class, so each builder belongs to the service that made it; any field left unset is
	 * logged as null.
	 */
	public class LogBuilder
	{
		private String _entityId;
		private ClientEvent _clientEvent;
		private String _message;

		/**
		 * Each setter returns the same builder so calls can be chained before send.
		 */
		public LogBuilder setEntityId( String entityId )
		{
			_entityId = entityId;
			return this;
		}

		public LogBuilder setClientEvent( ClientEvent clientEvent )
		{
			_clientEvent = clientEvent;
			return this;
		}

		public LogBuilder setMessage( String message )
		{
			_message = message;
			return this;
		}

		public void send()
		{
			DpsLog.w( DpsLogCategory.OPERATIONS, "Client event %s for %s: %s", _clientEvent, _entityId, _message );
		}
	}

	@Inject
	public LoggingService()
	{
	}

	public LogBuilder createLogBuilder()
	{
		return new LogBuilder();
	}
}
