package org.fenverel.adventistreview.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.ContentElement;

/**
 * Whether a content element's web view gets Cordova's config.xml preferences and plugins: only an
 * article that its publisher marked as trusted content does.
 */
@Singleton
public class ExtensibilityUtils
{
	@Inject
	public ExtensibilityUtils()
	{
	}

	public boolean isExtensibilityEnabled( ContentElement<?> contentElement )
	{
		return contentElement instanceof Article && ((Article) contentElement).isTrusted();
	}
}
