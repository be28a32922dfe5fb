package org.fenverel.adventistreview.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time; with autoStart it plays them as a slideshow, one every
 * slideshowInterval ms, from the first again when loop is set.
 */
public class MultiStateOverlay extends Overlay
{
	public static class State
	{
		public String id;
		public List<Overlay> overlays = new ArrayList<Overlay>();
	}

	public List<State> states = new ArrayList<State>();
	public int initialState;
	public boolean autoStart;
	public int autoStartDelay;
	public int slideshowInterval = 1000;
	public boolean loop;
}
