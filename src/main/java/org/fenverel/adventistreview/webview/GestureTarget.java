/*
 * Records who owns the current touch gesture: the web view, the central detector, or no one yet.
 */
package org.fenverel.adventistreview.webview;

public enum GestureTarget {
    WEBVIEW,
    CENTRAL,
    UNKNOWN
}
