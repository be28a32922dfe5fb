package org.fenverel.adventistreview.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.SharedResourceUtils;
import org.fenverel.adventistreview.utils.UriUtils;

/**
 * Maps article shared-resource links to local files and calls window.onAppear at most once per
 * page load.
 */
public class InAppBrowserClient extends WebViewClient {

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    SharedResourceUtils _sharedResourceUtils;

    private final ContentElement _contentElement;

    /**
     * Starts true so the first onPageFinished dispatches. The atomic compare-and-set lets only one
     * of several finish callbacks for a load run the script.
     */
    private final AtomicBoolean _canDispatchOnAppear = new AtomicBoolean(true);

    public InAppBrowserClient(ContentElement contentElement) {
        ((MainApplication) MainApplication.getAppContext()).getApplicationGraph().inject(this);
        _contentElement = contentElement;
    }

    /**
     * Give the host application a chance to take over the control when a new url is about to be loaded in the
     * current WebView.
     *
     * @param view The WebView that is initiating the callback.
     * @param url The url to be loaded.
     * @return True to stop the WebView from loading the url, false to let the WebView load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If the content element is an Article, attempt to resolve the asset using SharedResourceUtils
        boolean shouldOverride;
        // For non-article elements the URL is checked exactly as given.
        Uri requestUri = Uri.parse(url);

        if (_contentElement instanceof Article) {
            Article article = (Article) _contentElement;
            requestUri = _sharedResourceUtils.convertArticleSharedResourceUri(article, Uri.parse(url));
        }

        // Returning true stops the WebView from loading URIs that cannot be resolved. Nothing else
        // is done with them here.
        if (!UriUtils.isResolvableUri(requestUri, _networkUtils)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
            shouldOverride = true;
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
            shouldOverride = false;
        }
        return shouldOverride;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resp = null;

        if (_contentElement instanceof Article) {
            Article article = (Article) _contentElement;
            Uri requestUri = Uri.parse(url);
            Uri resolvedUri = _sharedResourceUtils.convertArticleSharedResourceUri(article, requestUri);
            // This is a reference comparison. Only a different Uri instance from the converter
            // counts as remapped, even if it is equal to the request.
            if (resolvedUri != requestUri) {
                // Attempt to load resolvedUri data

                String mimeType = _sharedResourceUtils.getMimeType(resolvedUri.toString());

                try {
                    // The resolved path is opened as a local file whatever the scheme of the
                    // resolved Uri.
                    File assetFile = new File(resolvedUri.getPath());
                    // The stream is left open and handed to the response for the WebView to read.
                    InputStream assetStream = new FileInputStream(assetFile);

                    if (assetStream != null) {
                        resp = new WebResourceResponse(mimeType, "UTF-8", assetStream);
                    }
                } catch (FileNotFoundException e) {
                    // A missing file leaves resp null, so the WebView loads the original url
                    // itself.
                    DpsLog.e(DpsLogCategory.WEBVIEW, "shouldInterceptRequest file not found: %s", resolvedUri.toString());
                }
            }
        }

        // null means default loading. This covers non-article elements, unchanged URIs and missing
        // files.
        return resp;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (_canDispatchOnAppear.compareAndSet(true, false)) {
            // The script tests for window.onAppear first, so pages without it do not throw. The
            // null callback discards the result.
            view.evaluateJavascript("(function() {\n" +
                    "    if (window.onAppear) { window.onAppear(); }\n" +
                    "})();", null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new page start re-arms the onAppear dispatch for that load.
        _canDispatchOnAppear.set(true);
    }
}
