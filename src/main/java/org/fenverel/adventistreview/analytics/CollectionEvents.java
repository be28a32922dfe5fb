/*
 * Tracks collection-level analytics and holds the metrics of the current collection, which
 * ArticleEvents and BannerEvents read through getStateData. Scroll, view, open, updateMetrics,
 * updateSearchMetrics and clearCachedCollectionMetrics change that shared state; impressions and
 * download events build throwaway CollectionMetrics and leave it alone. A one-shot flag set by
 * ignoreNextView suppresses the next view event, and opening a different collection clears it.
 * Search collections are reported differently: views are skipped and opens only record the search
 * term.
 */
package org.fenverel.adventistreview.analytics;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.metrics.CollectionMetrics;
import org.fenverel.adventistreview.analytics.metrics.NestedMetrics;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;

@Singleton
public class CollectionEvents {
    @Inject AnalyticsTracker _tracker;
    @Inject ReferralMetrics _referralMetrics;
    @Inject SearchEvents _searchEvents;
    /**
     * Long-lived state for the current collection, shared with the other event classes through
     * getStateData.
     */
    private CollectionMetrics _collectionMetrics;

    /**
     * One-shot flag: it is set by ignoreNextView and cleared either by the next trackView call or
     * by trackOpen on a different collection.
     */
    private boolean _ignoreNextView = false;

    @Inject public CollectionEvents() {
        _collectionMetrics = new CollectionMetrics();
    }

    /**
     * Overwrites the shared collection state with the scrolled element, and the referral records
     * the same element as a scroll.
     */
    public void trackScroll(CollectionElement collectionElement) {
        _collectionMetrics.setMetrics(collectionElement);
        _referralMetrics.setMetrics(collectionElement, ReferralMetrics.GestureType.SCROLL);
        _tracker.trackAction("CollectionScroll", _collectionMetrics.getMapForObject());
    }

    /**
     * The shared state is not updated here, so the collection map describes the current
     * collection, while the nested metrics describe the clicked element.
     */
    public void trackClick(CollectionElement collectionElement, CollectionElement parentCollectionElement) {
        NestedMetrics nestedMetrics = new NestedMetrics();
        nestedMetrics.setMetrics(collectionElement);
        _referralMetrics.setMetrics(parentCollectionElement, ReferralMetrics.GestureType.CLICK);
        _tracker.trackAction("CollectionClick", nestedMetrics.getMapForObject(), _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
    }

    public void ignoreNextView() {
        _ignoreNextView = true;
    }

    /**
     * When the flag is set, the call only consumes it and sends nothing, even for a search
     * collection.
     */
    public void trackView(CollectionElement collectionElement, CollectionContext context) {
        if(_ignoreNextView) {
            _ignoreNextView = false;
        } else {
            // Search-collection views send nothing and leave the shared state untouched.
            if(collectionElement != null && collectionElement.getCollection() != null && collectionElement.getCollection().isSearch()) {
                return;
            }
            _collectionMetrics.setMetrics(collectionElement);
            if(isCollectionHome(collectionElement, context)) {
                // Overrides the type that setMetrics assigned, using the home check below.
                _collectionMetrics.setData("type", CollectionMetrics.CollectionType.HOME);
            }
            _tracker.trackState("CollectionView", _collectionMetrics.getPageName(), _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
        }

    }

    /**
     * In the search case, only the search term is stored and no event is sent. In the non-search
     * path, collectionElement and its content are dereferenced, so they must be non-null there.
     */
    public void trackOpen(CollectionElement collectionElement, CollectionContext context) {
        if(collectionElement != null && collectionElement.getCollection() != null && collectionElement.getCollection().isSearch()) {
            _collectionMetrics.setSearchCollectionMetrics(_searchEvents.getSearchTerm());
        } else {
            ContentElement<?> content = collectionElement.getContentElement();
            // Reopening a collection whose name matches the current one sends nothing and does not
            // increment its view count.
            if (!content.getName().equals(_collectionMetrics.getCollectionName())) {
                // Drops any pending ignore, so the next view after opening a new collection is
                // tracked.
                if (_ignoreNextView) {
                    _ignoreNextView = false;
                }

                //clear search metrics
                _searchEvents.clearSearchMetrics();

                _collectionMetrics.setMetrics(collectionElement);

                // The content is cast to Collection, so this path expects collection content.
                Collection collection = (Collection) content;
                // The value returned by incrementViewCount is stored as the open count.
                _collectionMetrics.setCollectionOpenCount(collection.incrementViewCount());

                if (isCollectionHome(collectionElement, context)) {
                    _collectionMetrics.setData("type", CollectionMetrics.CollectionType.HOME);
                }
                _tracker.trackState("CollectionOpen", _collectionMetrics.getPageName(), _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
            }
        }
    }

    /**
     * The element counts as home when the drawer collection has no leading chunk, or when the
     * chunk's first viewable element equals the given element. An empty viewable chunk or a null
     * first element gives false. The context and its drawer collection must be non-null.
     */
    private boolean isCollectionHome(CollectionElement collectionElement, CollectionContext context) {
        boolean isHome = false;

        Collection topLevelCollection = context.getDrawerCollection();

        if (topLevelCollection.getLeadingChunk() == null) {
            isHome = true;
        } else {
            ISignalingPagedChunk leadingPagedChunk = topLevelCollection.getLeadingChunk();
            if (leadingPagedChunk.currentViewableSize() > 0) {
                CollectionElement firstElementInTopLevelCollection = leadingPagedChunk.getViewableElement(0);
                if (firstElementInTopLevelCollection != null) {
                    isHome = (firstElementInTopLevelCollection.equals(collectionElement));
                }
            }
        }

        return isHome;
    }

    /**
     * Uses a fresh CollectionMetrics, so an impression never changes the shared state that
     * getStateData returns.
     */
    public void trackImpression(CollectionElement collectionElement) {
        NestedMetrics nestedMetrics = new NestedMetrics();
        nestedMetrics.setMetrics(collectionElement);

        CollectionMetrics colMetrics = new CollectionMetrics();
        colMetrics.setMetrics(collectionElement);

        _tracker.trackAction("CollectionImpression", nestedMetrics.getMapForObject(), colMetrics.getMapForObject(), _referralMetrics.getMapForObject());
    }

    /**
     * Download events always use fresh metrics of type STATIC, with the gesture set to "Save
     * Collection".
     */
    public void trackDownloadStart(Collection collection) {
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadStart", metrics.getMapForObject());
    }

    public void trackDownloadCompleteByPinning(Collection collection) {
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadComplete", metrics.getMapForObject());
    }

    public void trackDownloadTerminatedByUserCancellation(Collection collection) {
        trackDownloadTerminated(collection, "User Canceled");
    }

    public void trackDownloadTerminatedByError(Collection collection) {
        trackDownloadTerminated(collection, "Download Error");
    }

    public void trackDownloadTerminatedByNoStorage(Collection collection) {
        trackDownloadTerminated(collection, "No Storage Available");
    }

    /**
     * Shared by the three termination causes, each of which supplies its own error text.
     */
    private void trackDownloadTerminated(Collection collection, String error) {
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("error", error);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadTerminated", metrics.getMapForObject());
    }

    /**
     * Returns the map built by the shared metrics, so callers see whatever the last scroll, view,
     * open or update stored.
     */
    public Map<String, Object> getStateData() {
        return _collectionMetrics.getMapForObject();
    }

    /**
     * Replaces the shared state without sending an event.
     */
    public void updateMetrics(Collection collection){
        _collectionMetrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
    }

    /**
     * Called by ArticleEvents before it reads getStateData, so article events in search
     * collections carry the term.
     */
    public void updateSearchMetrics(String searchTerm){
        _collectionMetrics.setSearchCollectionMetrics(searchTerm);
    }

    /**
     * Clears the shared state, which affects every later getStateData caller.
     */
    public void clearCachedCollectionMetrics(){
        _collectionMetrics.clearMetrics();
    }
}
