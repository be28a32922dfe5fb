package org.fenverel.adventistreview.articlemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button with a normal and a pressed image and the bindings that run on its events.
 */
public class ButtonOverlay extends Overlay
{
	public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
	public Asset normalAsset;
	public Asset downAsset;

	public ButtonOverlay()
	{
	}

	public ButtonOverlay( String id )
	{
		super( id );
	}
}
