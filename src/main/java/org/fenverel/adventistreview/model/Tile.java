package org.fenverel.adventistreview.model;

import java.io.Serializable;

/**
 * One tile of a fixed-layout article page: the image file covering part of the page.
 */
public class Tile implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String href;

	/** Where the tile lies on the page, in the article's units; null: the whole page. */
	public android.graphics.Rect bounds;

	/** The overlays placed on the tile, their bounds relative to it. */
	public java.util.List<org.fenverel.adventistreview.articlemodel.Overlay> overlays;
}
