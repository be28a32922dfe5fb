package org.fenverel.adventistreview.model.vo;

import java.util.HashMap;

/**
 * What an article's manifest.xml lists: its resources, keyed by href.
 */
public class ArticleManifestDescriptor
	{
	public final HashMap<String, Resource> resources = new HashMap<String, Resource>();
	}
