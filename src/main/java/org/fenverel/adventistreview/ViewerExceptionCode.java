package org.fenverel.adventistreview;

/**
 * Why a request to the delivery service failed.
 */
public enum ViewerExceptionCode
{
	/** The server answered with a status other than success. */
	BAD_RESPONSE,
	/** The server does not know the requested path (404). */
	NOT_FOUND,
	/** The answer was not the JSON expected. */
	PARSE_ERROR,
	/** The server could not be reached or the connection broke. */
	NETWORK_ERROR,
	/** The server did not answer in time. */
	TIMEOUT
}
