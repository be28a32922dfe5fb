/*
 * Sends banner click and impression actions to AnalyticsTracker. Each call builds its own
 * BannerMetrics from the element and merges it with the current collection state from
 * CollectionEvents and the shared ReferralMetrics.
 */
package org.fenverel.adventistreview.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.metrics.BannerMetrics;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.model.joins.CollectionElement;

@Singleton
public class BannerEvents {
    @Inject AnalyticsTracker _tracker;
    @Inject CollectionEvents _collectionEvents;
    @Inject ReferralMetrics _referralMetrics;

    private BannerMetrics _bannerMetrics;

    @Inject public BannerEvents() {
        _bannerMetrics = new BannerMetrics();
    }

    /**
     * The parent's click gesture is written into the shared referral before the map is read, so
     * this event carries it.
     */
    public void trackClick(CollectionElement collectionElement, CollectionElement parentCollectionElement) {
        BannerMetrics bannerMetrics = new BannerMetrics();
        bannerMetrics.setMetrics(collectionElement);
        _referralMetrics.setMetrics(parentCollectionElement, ReferralMetrics.GestureType.CLICK);
        _tracker.trackAction("BannerClick", bannerMetrics.getMapForObject(), _collectionEvents.getStateData(), _referralMetrics.getMapForObject());
    }
    /**
     * The referral is not updated here, so the impression carries whatever gesture was last
     * recorded by any event class.
     */
    public void trackImpression(CollectionElement collectionElement) {
        BannerMetrics bannerMetrics = new BannerMetrics();
        bannerMetrics.setMetrics(collectionElement);
        _tracker.trackAction("BannerImpression", bannerMetrics.getMapForObject(), _collectionEvents.getStateData(), _referralMetrics.getMapForObject());
    }
}
