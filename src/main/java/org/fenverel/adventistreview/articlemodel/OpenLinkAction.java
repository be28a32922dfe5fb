package org.fenverel.adventistreview.articlemodel;

import java.net.URI;

/**
 * Opens uri, in the app or outside it, after asking the reader when requestNavigationConfirmation
 * is set.
 */
public class OpenLinkAction
{
	public URI uri;
	public boolean requestNavigationConfirmation;
	public boolean openInApplication;

	public OpenLinkAction()
	{
	}

	public OpenLinkAction( URI uri, boolean requestNavigationConfirmation, boolean openInApplication )
	{
		this.uri = uri;
		this.requestNavigationConfirmation = requestNavigationConfirmation;
		this.openInApplication = openInApplication;
	}
}
