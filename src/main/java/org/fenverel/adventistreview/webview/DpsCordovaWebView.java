/*
 * Cordova web view extended with the layout, load and unload, pause and resume, client access and
 * scroll-listener calls that DpsAbstractWebView uses on its single instance.
 */
package org.fenverel.adventistreview.webview;

import android.view.ViewGroup;

import org.apache.cordova.CordovaWebView;

public interface DpsCordovaWebView extends CordovaWebView
{
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);
    /**
     * The returned flag becomes DpsAbstractWebView's record of whether a load was requested.
     */
    boolean loadContent(String url);
    void unloadContent();
    void onPause();
    void onResume();
    DpsSystemWebViewClient getWebViewClient();
    void addScrollListener(DpsAbstractWebView.ScrollListener listener);
    void removeScrollListener(DpsAbstractWebView.ScrollListener listener);
}
