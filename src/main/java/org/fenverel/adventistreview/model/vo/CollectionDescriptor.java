package org.fenverel.adventistreview.model.vo;

/**
 * A collection as the delivery service sends it; its "contentElements" link names the first page
 * of its elements and its "layout" link its layout.
 */
public class CollectionDescriptor extends ContentDescriptor
	{
	/** "retain" or "reset", and "browseView" or "contentView"; null when not sent. */
	public String readingPosition;
	public String openTo;
	}
