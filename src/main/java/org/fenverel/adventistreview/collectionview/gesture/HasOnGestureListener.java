package org.fenverel.adventistreview.collectionview.gesture;

/**
 * Something that takes part in the central gesture handling through its own listener.
 */
public interface HasOnGestureListener
{
	OnGestureListener getOnGestureListener();
}
