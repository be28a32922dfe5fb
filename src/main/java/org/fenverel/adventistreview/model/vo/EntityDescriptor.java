package org.fenverel.adventistreview.model.vo;

import java.util.Map;

/**
 * Fields shared by every entity the delivery service sends: its type, name, id and version, and
 * its named links (for example "self", "contentElements", "cardTemplate"). EntityDeliveryServiceParser
 * skips the keys the app does not know.
 */
public class EntityDescriptor
	{
	public String entityType;
	public String entityName;
	public String entityId;
	public String version;
	public Map<String, LinkDescriptor> links;
	}
