package org.fenverel.adventistreview.analytics.metrics;

/**
 * The channel content was shared through.
 */
public class ShareMetrics extends AbstractMetrics
{
	public synchronized void setMetrics( String shareChannel )
	{
		_data.put( "shareChannel", shareChannel );
	}
}
