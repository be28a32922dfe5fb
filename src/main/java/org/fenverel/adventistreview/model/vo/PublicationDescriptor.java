package org.fenverel.adventistreview.model.vo;

/**
 * A publication; its "rootCollection" and "drawerCollection" links name the collections the app
 * opens.
 */
public class PublicationDescriptor extends EntityDescriptor
	{
	public String title;
	}
