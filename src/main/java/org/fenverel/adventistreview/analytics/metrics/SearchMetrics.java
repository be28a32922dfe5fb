package org.fenverel.adventistreview.analytics.metrics;

/**
 * A search term ("term") and the one-based position of a result.
 */
public class SearchMetrics extends AbstractMetrics
{
	public synchronized void setSearchPosition( int position )
	{
		_data.put( "searchPosition", position );
	}

	public synchronized String getSearchTerm()
	{
		return (String) _data.get( "term" );
	}
}
