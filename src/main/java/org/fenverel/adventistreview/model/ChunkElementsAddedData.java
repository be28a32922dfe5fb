package org.fenverel.adventistreview.model;

import java.util.List;

import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * Sent by a chunk that gained elements: which ones, and at which end.
 */
public class ChunkElementsAddedData
{
	public enum LocationAdded
	{
		FRONT,
		BACK
	}

	public final PagedChunk chunk;
	public final List<CollectionElement> elementsAdded;
	public final LocationAdded location;

	public ChunkElementsAddedData( PagedChunk chunk, List<CollectionElement> elementsAdded, LocationAdded location )
	{
		this.chunk = chunk;
		this.elementsAdded = elementsAdded;
		this.location = location;
	}
}
