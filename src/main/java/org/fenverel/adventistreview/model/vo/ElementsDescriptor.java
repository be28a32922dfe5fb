package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * One page of a collection's elements. totalNumberOfItems is null when the server does not say;
 * the "next" and "prev" links name the neighbouring pages.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class ElementsDescriptor
	{
	public List<ContentDescriptor> elements;
	public Integer totalNumberOfItems;
	public Map<String, LinkDescriptor> links;
	}
