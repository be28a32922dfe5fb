package org.fenverel.adventistreview.model.vo;

/**
 * A shared resource: the href the delivery service gives for it, and the publication it belongs
 * to.
 */
public class SharedResourceDescriptor
	{
	public String selfHref;
	public String publicationId;
	}
