/*
 * Combines the platform gesture detector with a scale detector that share one listener, and keeps
 * pointer and scaling flags that other code can query. Every event goes to the scale detector
 * first. Two-pointer scaling swallows the event; otherwise the event goes to the base detector.
 * Down, up and cancel then update the flags, and the scaling flag is cleared on the main thread
 * shortly after release. A weakly keyed set tracks views in motion.
 */
package org.fenverel.adventistreview.collectionview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DpsGestureDetector extends GestureDetector {
    private DpsGestureListener _gestureListener;
    private DpsScaleGestureDetector _scaleGestureDetector;
    private boolean _dpsHandlingPointer = false;
    private boolean _isScaling = false;

    private final Set<View> _viewsInMotion;
    private Runnable _resetIsScaling = new Runnable() {
        @Override
        public void run() {
            _isScaling = false;
        }
    };
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public DpsGestureDetector(Context context, DpsGestureListener listener) {
        super(context, listener);

        // Weak keys let a view that is otherwise unreachable drop out of the set without a call to
        // removeViewInMotion.
        _viewsInMotion = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

        // The check comes after super because Java requires the super call to come first.
        if (listener == null)
            throw new IllegalArgumentException("Listener must not be null.");

        setIsLongpressEnabled(false);

        _gestureListener = listener;
        _scaleGestureDetector = new DpsScaleGestureDetector(context, _gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While a two-pointer scale gesture is in progress the event is treated as handled
        // and is not passed on to the plain gesture detector.

        boolean wasTouchEventHandled = false;
        _scaleGestureDetector.onTouchEvent(ev);

        // With one pointer left during a scale, or with three or more pointers, events fall
        // through to the base detector.
        if (_scaleGestureDetector.isInProgress() && ev.getPointerCount() == 2) {
            wasTouchEventHandled = true;
            _isScaling = true;
        } else {
            wasTouchEventHandled |= super.onTouchEvent(ev);
        }

        final int action = ev.getActionMasked();

        // The scaling flag is cleared shortly after the pointer goes up, and the pending
        // reset is cancelled when a new gesture starts.
        if (action == MotionEvent.ACTION_DOWN) {
            _dpsHandlingPointer = true;
            _isScaling = false;
            _uiHandler.removeCallbacks(_resetIsScaling);
        } else if (action == MotionEvent.ACTION_UP) {
            wasTouchEventHandled |= _gestureListener.onUp(ev);
            _dpsHandlingPointer = false;
            // The 100 ms delay keeps isScaling true briefly after release, so code reacting to the
            // up event can still tell that the gesture was a scale; a new down event cancels this
            // reset.
            _uiHandler.postDelayed(_resetIsScaling, 100);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            _dpsHandlingPointer = false;
        }

        return wasTouchEventHandled;
    }

    public boolean isDpsHandlingPointer() {
        return _dpsHandlingPointer;
    }

    public void setDpsHandlingPointer(boolean newValue) {
        _dpsHandlingPointer = newValue;
    }

    public boolean isScaling() {
        return _isScaling;
    }

    public void addViewInMotion(View view) {
        // Adding and removing lock the set because the WeakHashMap behind it is not thread-safe.
        synchronized (_viewsInMotion) {
            _viewsInMotion.add(view);
        }
    }

    public void removeViewInMotion(View view) {
        synchronized (_viewsInMotion) {
            _viewsInMotion.remove(view);
        }
    }

    public void reset() {
        _viewsInMotion.clear();
        _gestureListener.reset();
    }
}
