package org.fenverel.adventistreview.articlemodel;

/**
 * A bitmap image (PNG, JPEG) of the article.
 */
public class RasterAsset extends Asset
{
	public RasterAsset()
	{
	}

	public RasterAsset( String uri, String source, Dimension size )
	{
		super( uri, source, size );
	}
}
