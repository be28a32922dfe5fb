package org.fenverel.adventistreview.articlemodel;

/**
 * A video; url is absolute or relative to the article's root.
 */
public class VideoOverlay extends Overlay
{
	public String url;
	public boolean autoStart;
	public int autoStartDelay;
	public boolean showControls = true;
}
