package org.fenverel.adventistreview.collectionview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that is also told when the last pointer goes up, which the platform listener
 * is not.
 */
public interface OnGestureListener extends GestureDetector.OnGestureListener
{
	boolean onUp( MotionEvent e );
}
