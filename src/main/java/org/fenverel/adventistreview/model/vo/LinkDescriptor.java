package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * One named link of a delivery descriptor: its href, plus every other key of the link object (such
 * as a card template link's "entityName") in otherData.
 */
public class LinkDescriptor
	{
	public String href;

	@JsonAnySetter
	public final Map<String, String> otherData = new HashMap<String, String>();
	}
