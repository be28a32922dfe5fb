package org.fenverel.adventistreview.articlemodel;

/**
 * An image; thumbnail, when given, shows until the asset is ready.
 */
public class ImageOverlay extends Overlay
{
	public Asset asset;
	public Asset thumbnail;
}
