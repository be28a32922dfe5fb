package org.fenverel.adventistreview.collectionview.controller;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.ChunkElementsAddedData;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.IChunkList;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.signal.collection.ISignalingPagedChunk;

/**
 * Tracks a scroll window (left, right and focus index plus the focus element's name) over one
 * chunk's viewable elements. It follows that chunk through merges and element additions and
 * re-dispatches each change through its own signal.
 */
public class CollectionScrollPositionManager
{
	/**
	 * In COLLECTION_FRAGMENT mode the manager owns the position and writes it to the collection
	 * element. In PINNING mode it only mirrors the element's scrollPosition changes, and all
	 * setters throw.
	 */
	public enum ScrollPositionManagerMode
	{
		COLLECTION_FRAGMENT,
		PINNING
	}
	
	private final SignalFactory.SignalImpl<PropertyChange<CollectionScrollPositionManager>> _scrollChangedSignal;
	private final Signal.Handler<List<PropertyChange<CollectionElement>>> _scrollPositionChangeHandler;
	private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler;
	private final Signal.Handler<PropertyChange<IChunkList>> _chunkMergedHandler;
	private final CollectionElement _collectionElement;
	private final ScrollPositionManagerMode _managerMode;
	private CollectionScrollPosition _scrollPosition = null;

	public CollectionScrollPositionManager(CollectionElement collectionElement, Collection collection, ScrollPositionManagerMode managerMode, SignalFactory signalFactory, boolean isExecutingOpenTo)
	{
		// Registered only in PINNING mode, where it copies the element's scrollPosition property
		// into this manager.
		_scrollPositionChangeHandler = new Signal.Handler<List<PropertyChange<CollectionElement>>>()
		{
			@Override
			public void onDispatch(List<PropertyChange<CollectionElement>> changes)
			{
				for(PropertyChange<CollectionElement> change: changes)
				{
					if("scrollPosition".equals(change.getPropertyName()))
					{
						CollectionScrollPosition newPosition = (CollectionScrollPosition) change.getNewValue();
						
						//We don't update the scroll position if it was reset or the viewable elements haven't been set yet.
						if(newPosition == null || newPosition.getViewableElements() == null)
						{
							// break leaves the loop over all changes, so any later entries in the
							// same list are not looked at.
							break;
						}
						
						CollectionScrollPosition oldPosition;
						// The swap happens under the instance lock so the old and new values
						// dispatched belong together. The dispatch itself runs outside the lock.
						synchronized(CollectionScrollPositionManager.this) 
						{
							oldPosition = _scrollPosition;							
							_scrollPosition = newPosition;							
						}

						//dispatch the scroll changed signal from the manager
						_scrollChangedSignal.dispatch(
							new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", oldPosition, newPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
					}
				}
			}
		};
		
		_elementsAddedHandler = new CollectionScrollPositionManager_ElementsAddedHandler();
		_chunkMergedHandler = new CollectionScrollPositionManager_ChunkMergedHandler();
		
		_collectionElement = collectionElement;
		_managerMode = managerMode;

		_scrollChangedSignal = signalFactory.createSignal();
		
		IChunkList chunks = collection.getChunks();
		
		//pay careful attention to when the chunk merged handler is registered and when it may unregister
		//the elements added handler in an onDestroy call. This must mirror any changes to onDestroy.
		//Both of these signals are due to the _scrollPosition field.
		chunks.getChunkMergedSignal().add(_chunkMergedHandler);
		
		ISignalingPagedChunk pagedChunk = null;
		ArrayList<CollectionElement> viewableElements = null;
		int startPosition = 0;
		String contentElementName = null;
		
		if(_collectionElement.getScrollPosition() instanceof CollectionScrollPosition)
		{
			contentElementName = _collectionElement.getScrollPosition().getFocusEntityName();
		}		

		// Clearing saved positions keeps contentElementName unless the nested content-view case
		// below applies, so the search can still find it.
		if(_managerMode == ScrollPositionManagerMode.COLLECTION_FRAGMENT &&
		   (Collection.ReadingPosition.RESET.equals(collection.getReadingPosition()) || _collectionElement.getCollection() == null))
		{
			for(ISignalingPagedChunk chunk : chunks.getChunks())
			{
				for(CollectionElement ce: chunk.getElementsClone())
				{
					ce.setScrollPosition(null, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false), false);
				}
			}
			
			//for a nested collection opening to the content view outside of an open-to navigation
			//we pretend there is no previous scroll position
			if(!_collectionElement.isTopLevelCollection() && collection != null && collection.getOpenTo() == Collection.OpenTo.CONTENT_VIEW && !isExecutingOpenTo)
			{
				contentElementName = null;
			}
		}
		
		if(contentElementName != null)
		{
			//iterate over the chunks of the collection and try to find the element
			//which has the previous focus entity name
			chunkLoop:for(ISignalingPagedChunk chunk : chunks.getChunks())
			{
				// The copied list becomes the position's snapshot. setScrollPosition compares
				// these lists by identity, not by content.
				ArrayList<CollectionElement> elements = new ArrayList<CollectionElement>(chunk.getViewableElements());
				for(int i = 0; i < elements.size(); i++)
				{
					if (contentElementName.equals(elements.get(i).getContentElement().getName()))
					{
						startPosition = i;
						pagedChunk = chunk;
						viewableElements = elements;
						// The first matching chunk wins. startPosition is an index into that
						// chunk's viewable list, not into the whole collection.
						break chunkLoop;
					}
				}
			}
		}
		
		// Reached when no name was saved, the name was cleared, or no chunk's viewable elements
		// contain it.
		if(pagedChunk == null)
		{
			//default to the beginning of the leading chunk
			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Setting scroll position to beginning for content name %s and collection %s", contentElementName, collection.getId());
			pagedChunk = collection.getLeadingChunk();
			viewableElements = new ArrayList<CollectionElement>(pagedChunk.getViewableElements());
			// If the leading chunk has no viewable elements, the name keeps its earlier value,
			// possibly null.
			if(pagedChunk.currentViewableSize() > 0)
			{
				contentElementName = pagedChunk.getViewableElement(0).getContentElement().getName();
			}
			
			startPosition = 0;
		}

		// Only the chunk holding the position is listened to. The chunk-merged handler moves this
		// registration when that chunk is replaced.
		pagedChunk.getElementsAddedSignal().add(_elementsAddedHandler);
		
		// Left, right and focus start on the same index, so the window is one element wide.
		_scrollPosition = new CollectionScrollPosition(
			startPosition,
			startPosition,
			startPosition, 
			contentElementName,
			pagedChunk,
			viewableElements);
		
		//the chunk has more viewable elements than were copied; recompute against the current ones.
		if(pagedChunk.getViewableElements().size() > viewableElements.size())
		{
			// Re-anchoring keeps focus on the same name. A null or unmatched name resets the
			// position to index 0.
			_scrollPosition = getUpdatedScrollPositionWithFocusEntityName(_scrollPosition, pagedChunk, new ArrayList<CollectionElement>(pagedChunk.getViewableElements()));
		}

		if(_managerMode == ScrollPositionManagerMode.PINNING)
		{
			_collectionElement.getChangedSignal().add(_scrollPositionChangeHandler);				

			//NOTE: We DO NOT set the scroll position here.
		}
		else
		{
			//make sure the scroll position at least has the current content element and viewable position.
			_collectionElement.setScrollPosition(_scrollPosition, new NavigationController.ScrollDescriptor(this, false), false);
			
			//Make a quick attempt to save the new scroll position in the database.
			_collectionElement.backgroundPersist();
		}
	}

	/**
	 * When forceSetToNewScrollPosition is false and newPosition was built on a different viewable
	 * list object, it is first re-anchored by name onto the current chunk and list. Signals fire
	 * only if the interval/index window changed or a force flag is set.
	 */
	public void setScrollPosition(CollectionScrollPosition newPosition, NavigationController.ScrollDescriptor descriptor, boolean forceSignalDispatch, boolean forceSetToNewScrollPosition)
	{
		if(_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		boolean changed = false;
		CollectionScrollPosition oldPosition;
		
		synchronized(this)
		{
			oldPosition = _scrollPosition;

			//handle the case of resetting the scroll position by re-using an old scroll position without an updated set
			//of viewable elements.
			if(!forceSetToNewScrollPosition && oldPosition.getViewableElements() != newPosition.getViewableElements())
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Attempted to set a scroll position using an old set of viewable elements.");
				newPosition = getUpdatedScrollPositionWithFocusEntityName(newPosition, oldPosition.getChunk(), oldPosition.getViewableElements());
			}
			
			if(!oldPosition.equals(newPosition) || forceSetToNewScrollPosition)
			{
				// An unequal position with the same window is stored without any dispatch unless
				// forced.
				if(!oldPosition.equalsIntervalIndexWindow(newPosition))
				{
					changed = true;
				}
				else
				{
					changed = false;
				}
				_scrollPosition = newPosition;
			}			
		}

		if(changed || forceSignalDispatch || forceSetToNewScrollPosition)
		{
			// The descriptor goes only with the manager's signal; the element receives null.
			_collectionElement.setScrollPosition(newPosition, null, forceSignalDispatch);
			//dispatch the scroll changed signal from the manager
			_scrollChangedSignal.dispatch(
				new PropertyChange<CollectionScrollPositionManager>(this, "scrollPosition", oldPosition, _scrollPosition, descriptor));			
		}
	}
	
	public synchronized CollectionScrollPosition getScrollPosition()
	{
		return _scrollPosition;
	}

	/**
	 * Collapses the window to the named element's index within the current viewable list. An
	 * unknown name only logs and leaves the position unchanged.
	 */
	public void setScrollPosition(String elementName, NavigationController.ScrollDescriptor descriptor)
	{
		if(_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		CollectionScrollPosition oldPosition;
		CollectionScrollPosition newPosition;
		
		synchronized(this)
		{
			oldPosition = _scrollPosition;
			int elementIndex = oldPosition.getViewablePosition(elementName);
			if(elementIndex == -1)
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Failed to scroll to element. Element not found %s", elementName);
				return;
			}
			
			_scrollPosition = new CollectionScrollPosition(
				elementIndex,
				elementIndex,
				elementIndex, 
				elementName,
				oldPosition.getChunk(),
				oldPosition.getViewableElements());
			
			newPosition = _scrollPosition;
		}

		//dispatch the scroll changed signal from the manager
		if(oldPosition != newPosition)
		{
			_collectionElement.setScrollPosition(newPosition, null, false);
			_scrollChangedSignal.dispatch(
				new PropertyChange<CollectionScrollPositionManager>(this, "scrollPosition", oldPosition, newPosition, descriptor));
		}
	}

	/**
	 * Named elements go through the name lookup. Unnamed ones use element.getIndex() as-is for all
	 * three indices.
	 */
	public void setScrollPosition(CollectionElement element, NavigationController.ScrollDescriptor descriptor, boolean forceSignalDispatch)
	{
		if(_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		String elementName = element.getContentElement().getName();
		// if the element has no entity name, we can just scroll to a valid index
		if(elementName == null)
		{
			int index = element.getIndex();
			
			CollectionScrollPosition position;
			
			synchronized(this) 
			{
				CollectionScrollPosition oldPosition = _scrollPosition;

				position = new CollectionScrollPosition(
					index, 
					index, 
					index, 
					null, 
					oldPosition.getChunk(), 
					oldPosition.getViewableElements());				
			}
			
			// The current viewable list object is reused, so the identity check in
			// setScrollPosition does not re-anchor this position.
			setScrollPosition(position, descriptor, forceSignalDispatch, false);		
		}
		else
		{
			setScrollPosition(elementName, descriptor);
		}
	}

	public Signal<PropertyChange<CollectionScrollPositionManager>> getPositionChangedSignal()
	{
		return _scrollChangedSignal;
	}

	/**
	 * Re-anchors a position onto a new list by focus name while keeping the window's offsets
	 * around the focus. For example, left 3, focus 5, right 8 with the name now at index 10 gives
	 * left 8, focus 10, right 13. A missing name resets to 0, 0, 0 with a null name.
	 */
	protected CollectionScrollPosition getUpdatedScrollPositionWithFocusEntityName(CollectionScrollPosition previousPosition, ISignalingPagedChunk newChunk, List<CollectionElement> newViewableElements)
	{
		CollectionScrollPosition position;
		String contentElementName = previousPosition.getFocusEntityName();

		if(contentElementName == null)
		{
			DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Previous scroll position did not contain a content element id. Resetting scroll position.");
			position = new CollectionScrollPosition(0, 0, 0, null, newChunk, newViewableElements);
		} 
		else 
		{
			int focusIndex = getViewablePosition(contentElementName, newViewableElements);
			// A name that is not found yields -1 and falls through to the reset.
			if (focusIndex >= 0 && focusIndex < newViewableElements.size()) 
			{
				int leftDelta = previousPosition.getFocusIndex() - previousPosition.getLeftIndex();
				int rightDelta = previousPosition.getRightIndex() - previousPosition.getFocusIndex();
					
				position = new CollectionScrollPosition(focusIndex - leftDelta, focusIndex + rightDelta, focusIndex, previousPosition.getFocusEntityName(), newChunk, newViewableElements);
			} 
			else 
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Viewable position is outside the bounds of the chunk. Resetting scroll position.");
				focusIndex = 0;			
				position = new CollectionScrollPosition(0, 0, focusIndex, null, newChunk, newViewableElements);
			}
		}
		
		return position;
	}

	/**
	 * Returns the index of the first element whose content element name equals elementName, or -1
	 * if there is none. elementName must be non-null.
	 */
	protected int getViewablePosition(String elementName , List<CollectionElement> viewableElements)
	{
		int pos = 0;
		for(CollectionElement element: viewableElements)
		{
			if (elementName.equals(element.getContentElement().getName()))
			{
				return pos;
			}
			
			pos++;
		}
		
		return -1;
	}
	
	/**
	 * Uses the instance lock, like the merge handler, so no registration moves while it is
	 * removed. The cast requires the element's content element to be a
	 * Collection.
	 */
	public synchronized void onDestroy()
	{
		//clean up the signals we are listening to which may be maintained
		//by the collection element and hence out of our control
		Collection collection = (Collection) _collectionElement.getContentElement();		

		collection.getChunks().getChunkMergedSignal().remove(_chunkMergedHandler);
		_scrollPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
		// After a merge the registration sits on the chunk that replaced the tracked one.
		for(ISignalingPagedChunk chunk : collection.getChunks().getChunks())
		{
			chunk.getElementsAddedSignal().remove(_elementsAddedHandler);
		}
	}
	
	/**
	 * Re-anchors by name on the chunk that grew and dispatches every time, even when the position
	 * did not change.
	 */
	private class CollectionScrollPositionManager_ElementsAddedHandler implements Signal.Handler<ChunkElementsAddedData>
	{
		@Override
		public void onDispatch(ChunkElementsAddedData data)
		{
			CollectionScrollPosition oldPosition;
			CollectionScrollPosition newPosition;
			synchronized (CollectionScrollPositionManager.this)
			{
				oldPosition = _scrollPosition;
				
				// call the getter here so we get the viewable version of the elements added to the chunk.
				_scrollPosition = newPosition = getUpdatedScrollPositionWithFocusEntityName(oldPosition, data.chunk, new ArrayList<CollectionElement>(data.chunk.getViewableElements()));
			}
			
			DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Elements added to the chunk. Updating scroll position from %s <<< TO >>> %s.", oldPosition, newPosition);
			
			_scrollChangedSignal.dispatch(
				new PropertyChange<CollectionScrollPositionManager>(CollectionScrollPositionManager.this, "scrollPosition", oldPosition, newPosition, new NavigationController.ScrollDescriptor(CollectionScrollPositionManager.this, false)));
		}
	}
	
	/**
	 * Moves the elements-added registration to the chunk that replaced the tracked one.
	 * _scrollPosition keeps its old chunk until an elements-added dispatch re-anchors it on
	 * data.chunk.
	 */
	private class CollectionScrollPositionManager_ChunkMergedHandler implements Signal.Handler<PropertyChange<IChunkList>>
	{
		@Override
		public void onDispatch(PropertyChange<IChunkList> change)
		{
			//get the old and new chunks from the change
			ISignalingPagedChunk oldChunk = (ISignalingPagedChunk) change.getOldValue();
			ISignalingPagedChunk newChunk = (ISignalingPagedChunk) change.getNewValue();

			synchronized (CollectionScrollPositionManager.this)
			{
				CollectionScrollPosition oldPosition = _scrollPosition;

				//make sure we are only looking at the chunk we care about
				if(oldPosition.getChunk() == oldChunk)
				{
					// We unregister from the old chunk
					oldPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
					//register with the new one
					newChunk.getElementsAddedSignal().add(_elementsAddedHandler);
				}
			}
		}
	}
	
}
