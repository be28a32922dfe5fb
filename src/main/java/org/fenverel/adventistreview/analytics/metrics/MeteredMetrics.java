package org.fenverel.adventistreview.analytics.metrics;

/**
 * How long metered (preview) content was read.
 */
public class MeteredMetrics extends AbstractMetrics
{
	public synchronized void setDwellTime( double dwellTime )
	{
		_data.put( "dwellTime", dwellTime );
	}
}
