/*
 * Exposes three methods to page script through Android's JavascriptInterface bridge, one link
 * opener and two touch hooks. openInNewWindow routes a URL by its scheme. navto and goto links go
 * to the collection's navigation controller on the UI thread, and URIs that UriUtils treats as
 * file or HTTP go to the controller together with the content element. Anything else is handed to
 * the external intent handler. jsEvent and api15CanScroll forward unchanged to the
 * JavascriptEventHandler given at construction.
 */
package org.fenverel.adventistreview.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.articlemodel.parser.OverlayType;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.NavigationController;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.utils.ExternalIntentHandler;
import org.fenverel.adventistreview.utils.UriUtils;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

public class DpsWebViewJavascriptInterface {

    @Inject
    ExternalIntentHandler _externalIntentHandler;
    @Inject
    ThreadUtils _threadUtils;

    /**
     * Receives every jsEvent and api15CanScroll call; the constructor guarantees it is non-null.
     */
    private JavascriptEventHandler _handler;
    private final CollectionContext _context;
    private final ContentElement _contentElement;
    /**
     * Passed to the external intent handler along with each link that no other branch handles,
     * tagged as a WEBVIEW overlay.
     */
    private String _webOverlayId;

    public DpsWebViewJavascriptInterface(CollectionContext context, ContentElement elem, JavascriptEventHandler handler, String webOverlayId) {
        // Fills the @Inject fields from the application graph before any bridge call can reach
        // them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Only the handler is validated; jsEvent and api15CanScroll dereference it with no further
        // checks.
        if(handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }
        _context = context;
        _contentElement = elem;
        _handler = handler;
        _webOverlayId = webOverlayId;
    }

    @JavascriptInterface
    public void openInNewWindow(final String href) {
        // Null or empty hrefs are ignored silently: no log, no navigation.
        if (!Strings.isNullOrEmpty(href)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", href);
            // Uri.parse does not validate; a string with no scheme gives a null scheme, which
            // fails both equalsIgnoreCase tests and falls through to the later branches.
            final Uri uri = Uri.parse(href);
            final NavigationController navController = _context.getNavigationController();

            if ("navto".equalsIgnoreCase(uri.getScheme())) {

                // Bridge methods are invoked on a background thread, so navigation is posted to
                // the UI thread; uri and navController are final locals captured by the Runnable.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navController.handleNavToUri(uri);
                    }
                });

            } else if ("goto".equalsIgnoreCase(uri.getScheme())) {

                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navController.handleGoToUri(uri);
                    }
                });

            } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {

                // Unlike the navto and goto branches, this call runs directly on the bridge thread
                // and is not posted.
                navController.handleUri(_contentElement, uri, true);

            } else {

                // Hand the uri to an external activity; if none can handle it, just log.
                if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
                    DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", href);
                }
            }
        }
    }

    @JavascriptInterface
    public void jsEvent(String eventType, int x, int y, int delt_x, int delt_y, boolean consumed) {
        // The two delta values are forwarded to the handler but are not logged.
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", eventType, x, y, consumed);
        _handler.onJSEvent(eventType, x, y, delt_x, delt_y, consumed);
    }

    @JavascriptInterface
    public boolean api15CanScroll(int scrollOffsetX, int scrollOffsetY, int dX, int dY) {
        // The handler's answer is returned to the calling script as a JavaScript boolean.
        return _handler.canScroll(scrollOffsetX, scrollOffsetY, dX, dY);
    }

}
