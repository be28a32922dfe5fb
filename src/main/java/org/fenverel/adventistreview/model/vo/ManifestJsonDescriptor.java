package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenverel.adventistreview.model.joins.ArticleSharedResource;

/**
 * An article's manifest.json: the shared resources it uses. articleSharedResources is filled while
 * parsing, one join per resource, and is never read from the file.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class ManifestJsonDescriptor
	{
	public List<Resource> sharedResources = new ArrayList<Resource>();

	@JsonIgnore
	public final Map<Resource, ArticleSharedResource> articleSharedResources = new HashMap<Resource, ArticleSharedResource>();
	}
