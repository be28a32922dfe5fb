package org.fenverel.adventistreview.collectionview.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

/**
 * Scale detector of the central gesture detector. Quick scale (double tap and drag) is off, so a
 * double tap stays a double tap for the plain detector.
 */
public class DpsScaleGestureDetector extends ScaleGestureDetector
{
	public DpsScaleGestureDetector( Context context, ScaleGestureDetector.OnScaleGestureListener listener )
	{
		super( context, listener );
		setQuickScaleEnabled( false );
	}
}
