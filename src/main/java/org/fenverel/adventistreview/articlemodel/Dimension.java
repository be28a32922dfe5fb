package org.fenverel.adventistreview.articlemodel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A width and a height in the article's own units. Serializable, as the Article stores it as one
 * column.
 */
public final class Dimension implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final int width;
	public final int height;

	@JsonCreator
	public Dimension( @JsonProperty( "width" ) int width, @JsonProperty( "height" ) int height )
	{
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals( Object o )
	{
		return o instanceof Dimension && ( (Dimension) o ).width == width && ( (Dimension) o ).height == height;
	}

	@Override
	public int hashCode()
	{
		return 31 * width + height;
	}

	@Override
	public String toString()
	{
		return width + "x" + height;
	}
}
