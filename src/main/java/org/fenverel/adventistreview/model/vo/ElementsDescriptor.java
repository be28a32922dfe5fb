package org.fenverel.adventistreview.model.vo;

import java.util.List;
import java.util.Map;

/**
 * One page of a collection's elements. totalNumberOfItems is null when the server does not say;
 * the "next" and "prev" links name the neighbouring pages.
 */
public class ElementsDescriptor
	{
	public List<ContentDescriptor> elements;
	public Integer totalNumberOfItems;
	public Map<String, LinkDescriptor> links;
	}
