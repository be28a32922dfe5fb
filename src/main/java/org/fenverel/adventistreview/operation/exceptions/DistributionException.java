package org.fenverel.adventistreview.operation.exceptions;

import java.net.URL;

import org.fenverel.adventistreview.ViewerExceptionCode;

/**
 * A failed request to the delivery service, with its cause code and HTTP status (-1 when there was
 * no usable answer); the message names the address too.
 */
public class DistributionException extends Exception
{
	private final ViewerExceptionCode _code;
	private final int _statusCode;

	public DistributionException( ViewerExceptionCode code, String message, Throwable cause, URL url, int statusCode )
	{
		super( code + ": " + message + " (" + url + ", status " + statusCode + ")", cause );
		_code = code;
		_statusCode = statusCode;
	}

	public ViewerExceptionCode getCode()
	{
		return _code;
	}

	public int getStatusCode()
	{
		return _statusCode;
	}
}
