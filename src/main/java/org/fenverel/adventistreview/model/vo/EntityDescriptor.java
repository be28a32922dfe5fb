package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Fields shared by every entity the delivery service sends: its type, name, id and version, and
 * its named links (for example "self", "contentElements", "cardTemplate"). Keys the app does not
 * know are skipped.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class EntityDescriptor
	{
	public String entityType;
	public String entityName;
	public String entityId;
	public String version;
	public Map<String, LinkDescriptor> links;
	}
