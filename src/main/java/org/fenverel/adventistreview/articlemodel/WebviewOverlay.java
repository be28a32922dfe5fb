package org.fenverel.adventistreview.articlemodel;

/**
 * A web page; url is absolute or relative to the article's root.
 */
public class WebviewOverlay extends Overlay
{
	public String url;
	public boolean useTransparentBackground;
}
