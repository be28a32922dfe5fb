package org.fenverel.adventistreview.model;

import java.util.List;

import org.fenverel.adventistreview.model.joins.CollectionElement;

/**
 * What one page load did to a chunk: how it was loaded and which elements it added (null when
 * none).
 */
public class PagedChunkUpdater
{
	public final PagedChunk chunk;
	public final LoadMoreOption loadOption;
	public List<CollectionElement> elementsAdded = null;

	public PagedChunkUpdater( PagedChunk chunk, LoadMoreOption loadOption )
	{
		this.chunk = chunk;
		this.loadOption = loadOption;
	}
}
