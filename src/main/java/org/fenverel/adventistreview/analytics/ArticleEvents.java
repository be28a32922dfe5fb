/*
 * Builds analytics events for articles shown inside collections and sends them to AnalyticsTracker
 * as actions, or as a state for views. Scroll, click, view and impression all go through
 * trackArticleEvent, which merges article or ad metrics with content metrics, the current
 * collection state from CollectionEvents and, in some branches, referral and search metrics.
 * Scroll and click first write the gesture into the shared singleton ReferralMetrics, so later
 * events that include the referral map reflect that gesture. Preview and social share build their
 * maps directly, and any content that is not an Article is logged or dropped instead of tracked.
 */
package org.fenverel.adventistreview.analytics;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.metrics.AdMetrics;
import org.fenverel.adventistreview.analytics.metrics.AppMetrics;
import org.fenverel.adventistreview.analytics.metrics.ArticleMetrics;
import org.fenverel.adventistreview.analytics.metrics.ContentMetrics;
import org.fenverel.adventistreview.analytics.metrics.MeteredMetrics;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.analytics.metrics.SearchMetrics;
import org.fenverel.adventistreview.analytics.metrics.ShareMetrics;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;

@Singleton
public class ArticleEvents {
    @Inject AnalyticsTracker _tracker;
    @Inject CollectionEvents _collectionEvents;
    @Inject ReferralMetrics _referralMetrics;
    @Inject SearchEvents _searchEvents;
    @Inject SettingsService _settingsService;

    @Inject public ArticleEvents() {
    }

    /**
     * The referral is recorded against the scrolled element itself, before the event is built.
     */
    public void trackScroll(CollectionElement collectionElement) {
        _referralMetrics.setMetrics(collectionElement, ReferralMetrics.GestureType.SCROLL);
        trackArticleEvent("ArticleScroll", collectionElement, false);
    }

    /**
     * The referral gesture is tied to the parent element, while the event's metrics describe the
     * clicked child element.
     */
    public void trackClick(CollectionElement collectionElement, CollectionElement parentCollectionElement) {
        _referralMetrics.setMetrics(parentCollectionElement, ReferralMetrics.GestureType.CLICK);
        trackArticleEvent("ArticleClick", collectionElement, false);
    }

    /**
     * This is the only caller that passes true, so only views are sent through trackState with a
     * page name.
     */
    public void trackView(CollectionElement collectionElement) {
        trackArticleEvent("ArticleView", collectionElement, true);
    }

    /**
     * Works from a bare ContentElement with no collection position, so no search metrics are
     * added, and the dwell time goes into MeteredMetrics. A null element also fails the instanceof
     * test and only produces the debug log.
     */
    public void trackPreview(ContentElement contentElement, double dwellTime) {
        if (contentElement instanceof Article) {
            // content metrics
            ContentMetrics contentMetrics = new ContentMetrics();
            contentMetrics.setMetrics(contentElement);

            MeteredMetrics meteredMetrics = new MeteredMetrics();
            meteredMetrics.setDwellTime(dwellTime);

            // if it's an ad
            if (contentElement.isAd()) {
                AdMetrics adMetrics = new AdMetrics();
                adMetrics.setMetrics(contentElement);

                // The ad and non-ad branches differ only in the first map; both also send the
                // collection state, the current referral and the dwell time.
                _tracker.trackAction("ArticlePreview",
                        adMetrics.getMapForObject(),
                        contentMetrics.getMapForObject(),
                        _collectionEvents.getStateData(),
                        _referralMetrics.getMapForObject(),
                        meteredMetrics.getMapForObject());
            } else {
                ArticleMetrics articleMetrics = new ArticleMetrics();
                articleMetrics.setMetrics(contentElement);

                _tracker.trackAction("ArticlePreview",
                        articleMetrics.getMapForObject(),
                        contentMetrics.getMapForObject(),
                        _collectionEvents.getStateData(),
                        _referralMetrics.getMapForObject(),
                        meteredMetrics.getMapForObject()
                );
            }
        } else {
            DpsLog.d(DpsLogCategory.ANALYTICS, "Null or wrong content element for tracking article events");
        }
    }

    /**
     * A null collection element yields null content and fails the instanceof test, so nothing is
     * sent and nothing is logged. AppMetrics adds the project id from SettingsService.
     */
    public void trackSocialShare(CollectionElement collectionElement, String shareChannel) {
        ContentElement contentElement = (collectionElement != null) ? collectionElement.getContentElement() : null;

        if (contentElement instanceof Article) {
            ShareMetrics shareMetrics = new ShareMetrics();
            shareMetrics.setMetrics(shareChannel);

            ArticleMetrics articleMetrics = new ArticleMetrics();
            articleMetrics.setMetrics(contentElement);

            AppMetrics appMetrics = new AppMetrics(_settingsService.getProjectId());

            _tracker.trackAction("SocialShare",
                    shareMetrics.getMapForObject(),
                    articleMetrics.getMapForObject(),
                    _referralMetrics.getMapForObject(),
                    appMetrics.getMapForObject());
        }
    }

    public void trackImpression(CollectionElement collectionElement) {
        trackArticleEvent("ArticleImpression", collectionElement, false);
    }

    /**
     * Common path for scroll, click, view and impression: it builds content and search metrics,
     * chooses ad or article metrics and a search or non-search map set, and then sends either a
     * state or an action.
     */
    private void trackArticleEvent(String eventName, CollectionElement collectionElement, boolean isState) {
        ContentMetrics contentMetrics = new ContentMetrics();
        contentMetrics.setMetrics(collectionElement);

                SearchMetrics searchMetrics = new SearchMetrics();
        // The current search term is read on every call, but the search map is merged only in the
        // search-collection branches.
        searchMetrics.setData("term",_searchEvents.getSearchTerm());
        if (collectionElement != null) {
            // The search position is one-based: an element at index 0 is reported as position 1.
            searchMetrics.setSearchPosition(collectionElement.getIndex() + 1);
        }

        ContentElement<?> content = (collectionElement != null) ? collectionElement.getContentElement() : null;

        // Passing this check means content is non-null, which in turn means collectionElement is
        // non-null, so the dereferences below cannot hit a null collectionElement.
        if (content instanceof Article) {


            String pageName;
            Map<String, Object> combinedMap;

            if (content.isAd()) {
                AdMetrics adMetrics = new AdMetrics();
                adMetrics.setMetrics(content);
                pageName = adMetrics.getPageName();
                // Assumes the element's collection is non-null.
                if(collectionElement.getCollection().isSearch()) {
                    // Updating the search metrics in CollectionEvents must come before
                    // getStateData is read, so the merged collection state already carries the
                    // search term.
                    _searchEvents.resetCachedContentElement();
                    _collectionEvents.updateSearchMetrics(searchMetrics.getSearchTerm());
                    combinedMap = AnalyticsTracker.combineMetrics(
                            adMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject(),
                            searchMetrics.getMapForObject());
                } else {
                    // Non-search ads include the referral map; non-search articles, below, do not.
                    combinedMap = AnalyticsTracker.combineMetrics(
                            adMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject());
                }

            } else {
                ArticleMetrics articleMetrics = new ArticleMetrics();
                articleMetrics.setMetrics(content);
                pageName = articleMetrics.getPageName();
                if(collectionElement.getCollection().isSearch()) {
                    _searchEvents.resetCachedContentElement();
                    _collectionEvents.updateSearchMetrics(searchMetrics.getSearchTerm());
                    combinedMap = AnalyticsTracker.combineMetrics(
                            articleMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject(),
                            searchMetrics.getMapForObject());
                } else {
                    // Non-search articles send only three maps: article, content and collection
                    // state.
                    combinedMap = AnalyticsTracker.combineMetrics(
                            articleMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData());
                }

            }

            // The page name is used only for states; actions carry just the merged map.
            if(isState) {
                _tracker.trackState(eventName, pageName, combinedMap);
            } else {
                _tracker.trackAction(eventName, combinedMap);
            }
        } else {
            // Reached for a null element, null content or any content that is not an Article.
            DpsLog.d(DpsLogCategory.ANALYTICS, "Null or wrong content element for tracking article events");
        }
    }
}
