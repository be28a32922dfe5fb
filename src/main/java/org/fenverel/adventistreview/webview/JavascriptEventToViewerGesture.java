/*
 * Decides from touch events reported by page script whether a gesture belongs to the web view or
 * to the app's central gesture detector, then replays native touches to that detector to match.
 * onJSEvent ignores every event unless the web view allows viewer navigation. A touchmove that the
 * script consumed, or that the web view can scroll, marks the target WEBVIEW. Otherwise, while the
 * target is UNKNOWN, the stored down event and a synthetic move go to the central detector and the
 * web view receives a cancel. End events either cancel the detector's gesture or replay the stored
 * down and up events. The gesture target and stored events live on the shared DpsSystemWebView.
 */
package org.fenverel.adventistreview.webview;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * Interprets Javascript touch events sent from a WebView over to the native side and passes
 * the matching MotionEvents to this app's central gesture detector, so that the app can treat
 * the gesture as it would a native one.
 */
public class JavascriptEventToViewerGesture implements JavascriptEventHandler {
    @Inject
    DpsGestureDetector _centralGestureDetector;

    /**
     * Shared state holder: the gesture target, the stored down and up events and the latest touch
     * coordinates are all read and written through it.
     */
    private final DpsSystemWebView _webView;

    public JavascriptEventToViewerGesture(DpsSystemWebView webView) {
        // Fills _centralGestureDetector from the application graph so it is ready for the first
        // event.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webView = webView;
    }

    @Override
    public void onJSEvent(String event, final int x, final int y, final int delta_x, final int delta_y, final boolean consumed) {
        // With viewer navigation off, nothing is relayed and the target is never changed here.
        if(_webView.isViewerNavigationEnabled()) {
            // touchstart is only logged; the if below is a separate test, and neither it nor its
            // else-if matches touchstart.
            if ("touchstart".equals(event)) {
                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchstart.");
            }
            if ("touchmove".equals(event)) {
                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchmove. consumed? %s", consumed);

                // If JS "consumed" the move or the WebView can scroll, then set as "WEBVIEW" immediately.
                if (consumed || canScroll(x, y, delta_x, delta_y)) {
                    DpsLog.d(DpsLogCategory.WEBVIEW, "Setting target to WEBVIEW based on touchmove event from JS.");
                    _webView.setGestureTarget(GestureTarget.WEBVIEW);
                }

                // If the target is still undecided, hand the gesture to the central detector and
                // cancel the current native touch event so that the default WebView handling does not continue.
                if (!consumed && _webView.getGestureTarget() == GestureTarget.UNKNOWN) {
                    // Work on the stored events, the detector and the web view is posted to the
                    // main looper, because this method is reached from the JavaScript bridge
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MotionEvent psuedoEvent = _webView.retrieveLatestDownEventForConsumption();
                            if (_centralGestureDetector.isDpsHandlingPointer()) {
                                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Sending move to central");
                                // Set before any dispatch, so later touchmove calls no longer see
                                // UNKNOWN and post nothing further for this gesture.
                                _webView.setGestureTarget(GestureTarget.CENTRAL);
                                if (psuedoEvent != null) {
                                    // Moves the event's local coordinates onto its raw screen
                                    // coordinates so the central detector sees screen positions;
                                    // for example, a touch at local (40, 60) in a view whose
                                    // top-left is at screen (0, 200) has raw (40, 260), and getX
                                    // and getY then return (40, 260).
                                    psuedoEvent.setLocation(psuedoEvent.getRawX(), psuedoEvent.getRawY());
                                    DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                            psuedoEvent.hashCode(), psuedoEvent.getAction(), psuedoEvent.getX(), psuedoEvent.getY(), psuedoEvent.getRawX(), psuedoEvent.getRawY());
                                    _centralGestureDetector.onTouchEvent(psuedoEvent);
                                    // Recycled once dispatched, so this event object is not
                                    // touched again here.
                                    psuedoEvent.recycle();
                                }

                                // Create a fresh MotionEvent of type "MOVE" to send to the central gesture detector:
                                MotionEvent evt = MotionEvent.obtain(
                                        0,
                                        0,
                                        MotionEvent.ACTION_MOVE,
                                        _webView.getLatestX(),
                                        _webView.getLatestY(),
                                        0);

                                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                        evt.hashCode(), evt.getAction(), evt.getX(), evt.getY(), evt.getRawX(), evt.getRawY());
                                // The synthetic move has zero down and event times and metaState
                                // 0, and sits at the web view's latest touch coordinates, so it
                                // carries position only.
                                _centralGestureDetector.onTouchEvent(evt);

                                // Send a copy of it as an "ACTION_CANCEL" event to the WebView:
                                MotionEvent cancelEvent = MotionEvent.obtain(evt);
                                // The copy becomes a cancel so the web view drops its own handling
                                // of a gesture that central now owns; the copy is recycled as soon
                                // as consumeTouchEvent returns.
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                _webView.consumeTouchEvent(cancelEvent);
                                cancelEvent.recycle();

                                evt.recycle();
                            } else {
                                // Nothing is dispatched and the target is left as it was.
                                DpsLog.d(DpsLogCategory.JS_BRIDGE, "WAS going to send move to central, but am too late.");
                            }
                        }
                    });
                }
            } else if ("touchend".equals(event) || "touchcancel".equals(event) || "touchleave".equals(event)) {
                // touchcancel and touchleave take the same path as touchend.
                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchend so resetting. consumed? %s", consumed);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the page used the gesture or the web view owns it, the detector only
                        // needs to drop its partial gesture, so it receives the stored up event
                        // rewritten as a cancel.
                        if (consumed || _webView.getGestureTarget() == GestureTarget.WEBVIEW) {
                            // Send the latest up event to the central detector as a cancel.
                            MotionEvent evt = _webView.retrieveLatestUpEventForConsumption();
                            if (evt != null) {
                                evt.setAction(MotionEvent.ACTION_CANCEL);

                                DpsLog.d(DpsLogCategory.JS_BRIDGE, "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                        evt.hashCode(), evt.getAction(), evt.getX(), evt.getY(), evt.getRawX(), evt.getRawY());
                                _centralGestureDetector.onTouchEvent(evt);
                                evt.recycle();
                            }
                        } else {
                            // Otherwise replay the latest down and up events to the central detector.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Down is replayed before up so the detector sees a complete
                                    // press; either one is skipped if none is stored, and this
                                    // inner post runs a further main-looper turn after the outer
                                    // one.
                                    MotionEvent evt = _webView.retrieveLatestDownEventForConsumption();
                                    if (evt != null) {
                                        _centralGestureDetector.onTouchEvent(evt);
                                        evt.recycle();
                                    }

                                    evt = _webView.retrieveLatestUpEventForConsumption();
                                    if (evt != null) {
                                        _centralGestureDetector.onTouchEvent(evt);
                                        evt.recycle();
                                    }
                                }
                            });
                        }
                    }
                });
            } // else - hit unknown event.
        }
    }

    @Override
    public boolean canScroll(int scrollOffsetX, int scrollOffsetY, int dX, int dY) {
        // Integer division picks the axis: dX = 10, dY = 25 gives 2 (vertical); dX = 10, dY = 5
        // gives 0 (horizontal); dX = -10, dY = 5 also gives 0 because the quotient truncates
        // before abs. dX = 0 yields Integer.MAX_VALUE, counts as vertical and avoids dividing by
        // zero.
        int verticalScrollRatio = (dX != 0) ? Math.abs(dY / dX) : Integer.MAX_VALUE;
        // Horizontal needs the view's X offset flag, a positive scrollOffsetX and a positive dX,
        // and vertical needs the same on Y. With dX = 10, dY = 25 and scrollOffsetY = 30, the
        // result equals isOffsetY(); a negative delta on the chosen axis gives false.
        return ((verticalScrollRatio < 1 && _webView.isOffsetX() && scrollOffsetX > 0 && dX > 0) || (verticalScrollRatio >= 1 && _webView.isOffsetY() && scrollOffsetY > 0 && dY > 0));
    }
}
