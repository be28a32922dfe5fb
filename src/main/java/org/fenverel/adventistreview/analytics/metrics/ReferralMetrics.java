package org.fenverel.adventistreview.analytics.metrics;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * The last gesture (scroll or click) and the element and collection it came from; events that
 * follow report it as their referral.
 */
@Singleton
public class ReferralMetrics extends AbstractMetrics
{
	public enum GestureType
	{
		SCROLL,
		CLICK
	}

	@Inject
	public ReferralMetrics()
	{
	}

	public synchronized void setMetrics( CollectionElement collectionElement, GestureType gestureType )
	{
		_data.clear();
		_data.put( "referralGesture", gestureType );
		if( collectionElement != null )
		{
			if( collectionElement.getContentElement() != null )
			{
				_data.put( "referralName", collectionElement.getContentElement().getName() );
			}
			if( collectionElement.getCollection() != null )
			{
				_data.put( "referralCollection", collectionElement.getCollection().getName() );
			}
		}
	}
}
