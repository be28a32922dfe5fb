/*
 * Builds Cordova web views for DPS content. createDpsCordovaWebView decides from the content
 * element whether extensibility is on, and loads config.xml preferences and plugin entries only in
 * that case. It then wraps a newly created DpsSystemWebView in a DpsSystemWebViewEngine and a
 * DpsCordovaWebViewImpl and initialises Cordova on it. getWebView and releaseWebView take the
 * _webViewPool lock and move _activeWebViews up and down.
 */
package org.fenverel.adventistreview.webview;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.utils.ExtensibilityUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;

@Singleton
public class DpsCordovaWebViewFactory {
    
    /**
     * Set by the inject adapter after the constructor returns, so it is null during construction.
     */
    @Inject
    ExtensibilityUtils _extensibilityUtils;
    
    private final Stack<DpsSystemWebView> _webViewPool = new Stack<>();
    /**
     * Incremented in createWebView and decremented in releaseWebView, both under the _webViewPool
     * lock.
     */
    private int _activeWebViews = 0;

    @Inject
    public DpsCordovaWebViewFactory(BackgroundExecutor executor) {

    }

    public void prime(Context context) {

    }

    public DpsCordovaWebView createDpsCordovaWebView(DpsWebViewContext dpsWebViewContext) {

        CordovaInterfaceImpl cordovaInterface;

        CordovaPreferences preferences = new CordovaPreferences();
        ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

        ContentElement elementWeAreRendering = dpsWebViewContext.getContentElement();
        // A context with no content element is treated as extensibility enabled, so
        // ExtensibilityUtils is consulted only when an element exists.
        boolean extensibilityEnabled = (elementWeAreRendering != null ? _extensibilityUtils.isExtensibilityEnabled(elementWeAreRendering) : true);

        cordovaInterface = new DpsCordovaInterfaceImpl(dpsWebViewContext);

        // When extensibility is off, the view keeps the empty preferences and empty plugin list
        // built above, so no configured plugins are loaded.
        if (extensibilityEnabled) {

            Activity activity = dpsWebViewContext.getDpsActivity();

            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(activity);
            preferences = parser.getPreferences();
            // The activity's intent extras are attached to the parsed preferences.
            preferences.setPreferencesBundle(activity.getIntent().getExtras());

            pluginEntries = parser.getPluginEntries();

        }

        DpsSystemWebViewEngine dpsSystemWebViewEngine = new DpsSystemWebViewEngine(getWebView(dpsWebViewContext), preferences);
        DpsCordovaWebView dpsCordovaWebView = new DpsCordovaWebViewImpl(dpsSystemWebViewEngine);
        
        // init runs only on a view not yet initialised; onCordovaInit then receives the plugin
        // manager in either case.
        if(!dpsCordovaWebView.isInitialized()) {
            dpsCordovaWebView.init(cordovaInterface, pluginEntries, preferences);
        }
        
        cordovaInterface.onCordovaInit(dpsCordovaWebView.getPluginManager());

        return dpsCordovaWebView;

    }

    public void releaseWebView(DpsCordovaWebView cordovaWebView) {
        synchronized (_webViewPool) {

            DpsLog.d(DpsLogCategory.WEBVIEW, "WebView Released");
            ((DpsSystemWebViewEngine)(cordovaWebView.getEngine())).getWebView();

            _activeWebViews--;

        }
    }

    private DpsSystemWebView getWebView(DpsWebViewContext dpsWebViewContext) {

        synchronized (_webViewPool) {

            DpsLog.d(DpsLogCategory.WEBVIEW, "WebView Created - Pool Exhausted");

            // Each call creates a new view, which also increments the active count, and sets its
            // context before returning.
            DpsSystemWebView dpsWebView = createWebView(dpsWebViewContext.getDpsActivity());
            dpsWebView.setContext(dpsWebViewContext);

            return dpsWebView;

        }

    }
    
    private DpsSystemWebView createWebView(Context context) {
        
        _activeWebViews++;
        
        return new DpsSystemWebView(context);
        
    }

}
