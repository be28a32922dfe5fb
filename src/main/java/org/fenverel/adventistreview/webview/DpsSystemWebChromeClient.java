/*
 * Cordova chrome client that routes JavaScript console output to DpsLog and decides whether alert
 * dialogs appear. Console levels are mapped to log levels. Alerts are logged and then either
 * confirmed at once or left to the WebView.
 */
package org.fenverel.adventistreview.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.apache.cordova.engine.SystemWebChromeClient;

public class DpsSystemWebChromeClient extends SystemWebChromeClient {

    /**
     * While false, onJsAlert confirms every alert itself, so no dialog is shown.
     */
    private boolean _jsAlertsEnabled = false;


    public DpsSystemWebChromeClient(DpsSystemWebViewEngine parentEngine) {
        super(parentEngine);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        String format = "%s\n    at %s:%s";

        // ERROR maps to e, LOG to i, WARNING to w, and any other level, such as TIP or DEBUG, to
        // d.
        if(ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
            DpsLog.e(DpsLogCategory.WEBVIEW, format, consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        } else if(ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
            DpsLog.i(DpsLogCategory.WEBVIEW, format, consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        } else if(ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
            DpsLog.w(DpsLogCategory.WEBVIEW, format, consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        } else {
            DpsLog.d(DpsLogCategory.WEBVIEW, format, consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
        }

        // Returning true marks the message as handled by this client.
        return true;

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);

        if (!_jsAlertsEnabled) {
            // Confirming lets the waiting script continue, and returning true stops the WebView
            // from showing its own dialog.
            result.confirm();
            return true;
        }
        else {
            // Returning false leaves the alert to the WebView's default handling.
            return false;
        }

    }
}
