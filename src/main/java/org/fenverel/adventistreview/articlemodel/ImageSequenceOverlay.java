package org.fenverel.adventistreview.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames shown one after another at fps frames per second; a tap plays or stops it.
 */
public class ImageSequenceOverlay extends Overlay
{
	public List<Asset> images = new ArrayList<Asset>();
	public int fps = 12;
	public boolean autoStart;
	public int autoStartDelay;
	public boolean loop;
}
