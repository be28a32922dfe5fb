/*
 * Cordova web view engine extended with the same eight methods that DpsCordovaWebView adds:
 * layout, content loading and unloading, pause and resume, client access and scroll listeners.
 */
package org.fenverel.adventistreview.webview;

import android.view.ViewGroup;

import org.apache.cordova.CordovaWebViewEngine;

public interface DpsCordovaWebViewEngine extends CordovaWebViewEngine
{
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);
    boolean loadContent(String url);
    void unloadContent();
    void onPause();
    void onResume();
    DpsSystemWebViewClient getWebViewClient();
    void addScrollListener(DpsAbstractWebView.ScrollListener listener);
    void removeScrollListener(DpsAbstractWebView.ScrollListener listener);
}
