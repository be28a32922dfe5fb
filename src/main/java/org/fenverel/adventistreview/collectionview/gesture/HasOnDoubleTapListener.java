package org.fenverel.adventistreview.collectionview.gesture;

import android.view.GestureDetector;

/**
 * Something that takes taps and double taps from the central gesture handling.
 */
public interface HasOnDoubleTapListener
{
	GestureDetector.OnDoubleTapListener getOnDoubleTapListener();
}
