package org.fenverel.adventistreview.articlemodel;

/**
 * How a fit-to-screen article's pages are scaled to the screen: FIT shows the whole page, FILL
 * covers the screen and may crop.
 */
public enum LayoutType
{
	FIT,
	FILL
}
