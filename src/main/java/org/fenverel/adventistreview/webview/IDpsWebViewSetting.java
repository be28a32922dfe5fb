/*
 * Describes how a web view should be set up, including which content and collection it belongs to,
 * how it looks and behaves, and which of the four WebViewType kinds it is.
 */
package org.fenverel.adventistreview.webview;

import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.model.ContentElement;

public interface IDpsWebViewSetting {

    public enum WebViewType {
        ARTICLE, OVERLAY, CARD, DIALOG
    }

    String getWebViewId();

    ContentElement getContentElement();

    CollectionContext getCollectionContext();

    boolean userInteractionEnabled();

    boolean scaleContentToFit();

    boolean useTransparentBackground();

    WebViewType getWebViewType();

    boolean isMigrated();
}
