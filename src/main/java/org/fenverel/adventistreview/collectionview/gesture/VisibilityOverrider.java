package org.fenverel.adventistreview.collectionview.gesture;

/**
 * Lets a view act as visible while its window is not, so that its content keeps running.
 */
public interface VisibilityOverrider
{
	boolean actingVisible();
}
