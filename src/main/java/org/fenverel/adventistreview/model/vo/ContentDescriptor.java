package org.fenverel.adventistreview.model.vo;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An element of a collection. The "entityType" key picks the subclass ("search" is a collection too);
 * an unknown type stays a plain ContentDescriptor, which PagedChunk drops.
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "entityType", visible = true, defaultImpl = ContentDescriptor.class )
@JsonSubTypes( {
		@JsonSubTypes.Type( value = ArticleDescriptor.class, name = "article" ),
		@JsonSubTypes.Type( value = CollectionDescriptor.class, names = { "collection", "search" } ),
		@JsonSubTypes.Type( value = BannerDescriptor.class, name = "banner" ) } )
public class ContentDescriptor extends EntityDescriptor
	{
	public String title;
	public String sortValue;
	}
