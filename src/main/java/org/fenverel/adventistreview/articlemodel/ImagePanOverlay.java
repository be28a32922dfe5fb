package org.fenverel.adventistreview.articlemodel;

/**
 * An image larger than the overlay that the reader pans in any direction; it opens centred.
 */
public class ImagePanOverlay extends Overlay
{
	public Asset asset;
}
