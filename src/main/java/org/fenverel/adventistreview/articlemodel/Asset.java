package org.fenverel.adventistreview.articlemodel;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A file of the article that a view renders. uri is relative to the article's root; source names
 * where it came from (kept for logs); size is its natural size, may be null.
 * In JSON: {"type": "raster"|"pdf", "uri": "...", "source": "...", "size": {"width": w, "height": h}}.
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.NAME, property = "type" )
@JsonSubTypes( {
		@JsonSubTypes.Type( value = RasterAsset.class, name = "raster" ),
		@JsonSubTypes.Type( value = PdfAsset.class, name = "pdf" ) } )
public abstract class Asset
{
	public String uri;
	public String source;
	public Dimension size;

	protected Asset()
	{
	}

	protected Asset( String uri, String source, Dimension size )
	{
		this.uri = uri;
		this.source = source;
		this.size = size;
	}
}
