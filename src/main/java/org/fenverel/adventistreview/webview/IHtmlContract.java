package org.fenverel.adventistreview.webview;

/**
 * When a web view reports false here, JavascriptEventToViewerGesture drops every touch event the
 * page sends.
 */
public interface IHtmlContract {

    /**
     * @return {@code true} if the system should allow native controls to navigate the HTML content, {@code false} otherwise.
     */
    boolean isViewerNavigationEnabled();
}
