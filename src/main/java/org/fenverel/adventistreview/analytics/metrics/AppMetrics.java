/*
 * Set once on construction; nothing in this class clears it.
 */
package org.fenverel.adventistreview.analytics.metrics;

/**
 * The app's project id.
 */
public class AppMetrics extends AbstractMetrics
{
	public AppMetrics( String projectId )
	{
		_data.put( "projectId", projectId );
	}
}
