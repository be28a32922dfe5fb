package org.fenverel.adventistreview.articlemodel;

/**
 * Runs action when its overlay sees an event of type.
 */
public class OnEventOverlayBinding
{
	public enum Type
	{
		CLICK
	}

	public Type type;
	public OpenLinkAction action;

	public OnEventOverlayBinding()
	{
	}

	public OnEventOverlayBinding( Type type )
	{
		this.type = type;
	}
}
