package org.fenverel.adventistreview.model.vo;

/**
 * A banner element of a collection.
 */
public class BannerDescriptor extends ContentDescriptor
	{
	}
