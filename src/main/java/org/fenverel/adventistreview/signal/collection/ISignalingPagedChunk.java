/*
 * Describes a loaded run of a paged collection: how many elements are held and viewable, the total
 * and page size, whether all of it is loaded, access to the viewable elements, and a loadMore step
 * whose added pages are reported on a signal.
 */
package org.fenverel.adventistreview.signal.collection;

import java.util.LinkedList;
import java.util.List;

import org.fenverel.adventistreview.model.ChunkElementsAddedData;
import org.fenverel.adventistreview.model.LoadMoreOption;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.operation.OperationOwner;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * A loaded run of a paged collection's elements that signals when pages are added to it.
 */
public interface ISignalingPagedChunk extends OperationOwner
{
	int currentSize();

	int currentViewableSize();

	int totalSize();

	int pageSize();

	boolean isEmpty();

	boolean isComplete();

	CollectionElement getViewableElement( int index );

	LinkedList<CollectionElement> getViewableElements();

	List<CollectionElement> getElementsClone();

	/**
	 * Takes the ModificationKey of the running operation, since only that key's holder may change
	 * the owner; a failed load comes back as a DistributionException.
	 */
	void loadMore( ModificationKey key, LoadMoreOption option ) throws DistributionException;

	/**
	 * Handed out as a plain Signal, so callers can add and remove handlers but cannot dispatch.
	 */
	Signal<ChunkElementsAddedData> getElementsAddedSignal();
}
