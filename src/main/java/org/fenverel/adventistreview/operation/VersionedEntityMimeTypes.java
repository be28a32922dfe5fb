/*
 * Maps a model entity to the versioned media type string that identifies its JSON form.
 * getMimeType tests the entity's runtime type in a fixed order, picks a search or view type for
 * collections according to isSearch, and logs an error and returns null for any other type. Only
 * one instance is expected per object graph, but the type strings are static fields and so are
 * shared by all instances.
 */
package org.fenverel.adventistreview.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.model.Layout;
import org.fenverel.adventistreview.model.Publication;

@Singleton
public class VersionedEntityMimeTypes {
    /**
     * These fields are static and not final, so a change to any of them is seen by every caller in
     * the process.
     */
    public static String PUBLICATION        = "application/vnd.adobe.publication+json; version=1";
    public static String VIEW               = "application/vnd.adobe.view+json; version=2";
    /**
     * getMimeType never returns VIEW_ELEMENTS, PRODUCT_IDS or SEARCH_ELEMENTS; these are read
     * directly by name.
     */
    public static String VIEW_ELEMENTS      = "application/vnd.adobe.viewelements+json; version=2";
    public static String LAYOUT             = "application/vnd.adobe.layout+json; version=1";
    public static String ARTICLE            = "application/vnd.adobe.article+json; version=2";
    public static String PRODUCT_IDS        = "application/vnd.adobe.productids+json; version=1";
    public static String BANNER             = "application/vnd.adobe.banner+json; version=1";
    public static String CARD_TEMPLATE      = "application/vnd.adobe.cardtemplate+json; version=1";
    public static String SEARCH             = "application/vnd.adobe.search+json; version=2";
    public static String SEARCH_ELEMENTS    = "application/vnd.adobe.searchelements+json; version=2";

    @Inject
    public VersionedEntityMimeTypes() {
    }

    public String getMimeType(Entity entity) {
        String mimeType = null;

        // The first matching instanceof wins, so the order matters if one model type ever extends
        // another.
        if (entity instanceof Publication) {
            mimeType = PUBLICATION;
        } else if (entity instanceof Collection) {
            // A Collection whose isSearch is true yields the search type; any other collection
            // yields the view type.
            if (((Collection) entity).isSearch()) {
                mimeType = SEARCH;
            } else {
                mimeType = VIEW;
            }
        } else if (entity instanceof Layout) {
            mimeType = LAYOUT;
        } else if (entity instanceof Article) {
            mimeType = ARTICLE;
        } else if (entity instanceof Banner) {
            mimeType = BANNER;
        } else if (entity instanceof CardTemplate) {
            mimeType = CARD_TEMPLATE;
        } else {
            // Unmatched entities, including null, end up here; the method then returns null, and
            // callers must handle that.
            DpsLog.e(DpsLogCategory.MODEL, "Entity mimetype not found");
        }

        return mimeType;
    }
}
