package org.fenverel.adventistreview.content;

/**
 * Kinds of content that lifecycle delegates and image layers are made for.
 */
public final class LoadPriority
{
	/**
	 * The article itself, an overlay, a quick background image shown while an overlay loads, and a
	 * sharp viewport rendering laid over it.
	 */
	public enum ContentType
	{
		ARTICLE,
		OVERLAY,
		OVERLAY_BACKGROUND,
		OVERLAY_VIEWPORT
	}

	private LoadPriority()
	{
	}
}
