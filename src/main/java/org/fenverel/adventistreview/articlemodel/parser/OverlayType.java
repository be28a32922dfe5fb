package org.fenverel.adventistreview.articlemodel.parser;

/**
 * Kinds of overlay that open links on their own (reported with the links they open).
 */
public enum OverlayType
{
	WEBVIEW
}
