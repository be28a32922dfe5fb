package org.fenverel.adventistreview.model.vo;

/**
 * A card template, known by its entityName, which an element's "cardTemplate" link refers to.
 */
public class CardTemplateDescriptor extends EntityDescriptor
	{
	}
