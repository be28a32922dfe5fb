package org.fenverel.adventistreview.webview;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.model.ContentElement;

/**
 * Makes the web view clients of the app's plain web views.
 */
@Singleton
public class WebViewClientFactory
{
	@Inject
	public WebViewClientFactory()
	{
	}

	/** The in-app browser's client for a page opened from the element (null: from none). */
	public InAppBrowserClient createInAppBrowserClient( ContentElement<?> contentElement )
	{
		return new InAppBrowserClient( contentElement );
	}
}
