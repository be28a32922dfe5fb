package org.fenverel.adventistreview.model.vo;

import java.util.List;

/**
 * A collection's layout: links to the card templates its elements are shown with, each link giving
 * the template's "entityName".
 */
public class LayoutDescriptor extends EntityDescriptor
	{
	public List<LinkDescriptor> cardTemplates;
	}
