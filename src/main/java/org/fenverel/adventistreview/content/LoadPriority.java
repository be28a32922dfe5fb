package org.fenverel.adventistreview.content;

/**
 * Load order of content: what a lifecycle delegate loads, by kind.
 */
public final class LoadPriority
{
	/**
	 * Kinds of content, most urgent first: the article itself, an overlay, a quick background
	 * image shown while an overlay loads, and a sharp viewport rendering laid over it.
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
