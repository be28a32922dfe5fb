package org.fenverel.adventistreview.articlemodel;

import java.net.URI;

/**
 * A link area; shown as a button whose up and down images are optional.
 */
public class HyperlinkOverlay extends Overlay
{
	public URI uri;
	public boolean requestNavigationConfirmation;
	public boolean openInApplication;
	public String upStateAssetUri;
	public String upStateAssetSource;
	public String downStateAssetUri;
	public String downStateAssetSource;
}
