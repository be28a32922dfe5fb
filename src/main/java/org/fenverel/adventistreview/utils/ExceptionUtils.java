/*
 * Maps I/O failures of delivery-service requests to DistributionException codes.
 */
package org.fenverel.adventistreview.utils;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.ViewerExceptionCode;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;

@Singleton
public class ExceptionUtils
{
	@Inject
	public ExceptionUtils()
	{
	}

	/**
	 * A timed out request becomes TIMEOUT, any other I/O failure NETWORK_ERROR.
	 */
	public DistributionException convertIOException( IOException e )
	{
		// SocketTimeoutException extends InterruptedIOException, so a socket timeout gets TIMEOUT,
		// while a ConnectException, for example, gets NETWORK_ERROR.
		final ViewerExceptionCode code = e instanceof InterruptedIOException ? ViewerExceptionCode.TIMEOUT : ViewerExceptionCode.NETWORK_ERROR;
		return new DistributionException( code, "Request to the delivery service failed", e, null, -1 );
	}
}
