/*
 * Events a web view reports to its owner: touch rejection, finished page loads and scroll position
 * changes.
 */
package org.fenverel.adventistreview.webview;

import android.view.MotionEvent;

public interface IDpsWebViewCallback {
    boolean rejectOnTouchEvent(MotionEvent event);

    void onPageFinished();

    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
