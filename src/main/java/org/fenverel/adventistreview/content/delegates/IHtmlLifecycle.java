package org.fenverel.adventistreview.content.delegates;

/**
 * The lifecycle of HTML content, told when its page has finished loading.
 */
public interface IHtmlLifecycle extends IContentLifecycle
{
	void onPageFinished();
}
