package org.fenverel.adventistreview.articlemodel;

/**
 * A frame of the overlay's bounds that scrolls over content larger than itself.
 */
public class ScrollableFrameOverlay extends Overlay
{
	public Asset asset;
}
