package org.fenverel.adventistreview.model;

import java.util.List;

import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;

/**
 * The chunks of one collection, the leading one first. When a chunk grows into another, the two
 * become one and the merged signal names the old chunk and the one that replaced it.
 */
public interface IChunkList
{
	List<PagedChunk> getChunks();

	void handleUpdate( PagedChunkUpdater updater );

	void mergeChunkIfOverlapped( PagedChunkUpdater updater );

	Signal<PropertyChange<IChunkList>> getChunkMergedSignal();
}
