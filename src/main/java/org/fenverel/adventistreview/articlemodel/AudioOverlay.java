package org.fenverel.adventistreview.articlemodel;

/**
 * A sound, played and paused by tapping; the play and pause images show its state.
 */
public class AudioOverlay extends Overlay
{
	public String url;
	public Asset playAsset;
	public Asset pauseAsset;
	public boolean autoStart;
	public int autoStartDelay;
}
