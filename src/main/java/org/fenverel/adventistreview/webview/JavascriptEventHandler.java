/*
 * Receives touch events relayed from page script, and answers whether the web view can scroll for
 * a given movement.
 */
package org.fenverel.adventistreview.webview;

public interface JavascriptEventHandler {
    void onJSEvent(String event, int x, int y, int delta_x, int delta_y, boolean consumed);

    boolean canScroll(int scrollOffsetX, int scrollOffsetY, int dX, int dY);
}
