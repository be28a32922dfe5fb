/*
 * Cordova web view that keeps its own typed reference to the DPS engine and forwards DPS-specific
 * calls to it. Content loading, pause and resume, layout params, scroll listeners and the web view
 * client all go straight to the engine. Everything else comes from CordovaWebViewImpl.
 */
package org.fenverel.adventistreview.webview;

import android.view.ViewGroup;

import org.apache.cordova.CordovaWebViewImpl;

public class DpsCordovaWebViewImpl extends CordovaWebViewImpl implements DpsCordovaWebView {

    /**
     * Same object passed to super, kept with its DpsCordovaWebViewEngine type so the DPS-only
     * methods can be called without casting.
     */
    private final DpsCordovaWebViewEngine _dpsCordovaWebViewEngine;

    public DpsCordovaWebViewImpl(DpsCordovaWebViewEngine webViewEngine) {

        super(webViewEngine);

        _dpsCordovaWebViewEngine = webViewEngine;

    }

    @Override
    public boolean loadContent(String content) {
        // Returns the engine's result unchanged.
        return _dpsCordovaWebViewEngine.loadContent(content);
    }

    @Override
    public void unloadContent() {
        _dpsCordovaWebViewEngine.unloadContent();
    }

    @Override
    public void onResume() {
        _dpsCordovaWebViewEngine.onResume();
    }

    @Override
    public void onPause() {
        _dpsCordovaWebViewEngine.onPause();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        _dpsCordovaWebViewEngine.setLayoutParams(layoutParams);
    }

    @Override
    public void addScrollListener(DpsAbstractWebView.ScrollListener scrollListener) {
        _dpsCordovaWebViewEngine.addScrollListener(scrollListener);
    }

    @Override
    public void removeScrollListener(DpsAbstractWebView.ScrollListener scrollListener) {
        _dpsCordovaWebViewEngine.removeScrollListener(scrollListener);
    }

    @Override
    public DpsSystemWebViewClient getWebViewClient() {
        return _dpsCordovaWebViewEngine.getWebViewClient();
    }

}
