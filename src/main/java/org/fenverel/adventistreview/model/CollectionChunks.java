package org.fenverel.adventistreview.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * The chunks of one collection, in the order they were created (the leading chunk first).
 */
public class CollectionChunks implements IChunkList
{
	private final Collection _collection;
	private final List<PagedChunk> _chunks = new CopyOnWriteArrayList<PagedChunk>();
	private final SignalFactory.SignalImpl<PropertyChange<IChunkList>> _chunkMergedSignal;

	public CollectionChunks( Collection collection, SignalFactory signalFactory )
	{
		_collection = collection;
		_chunkMergedSignal = signalFactory.createSignal();
	}

	/** Reads the collection's chunks back from the database; a search collection has none there. */
	void load()
	{
		if( _collection.isSearch() )
		{
			return;
		}
		try
		{
			synchronized( PagedChunk.DATABASE_LOCK )
			{
				_chunks.addAll( PagedChunk.getDao().queryBuilder().orderBy( "id", true ).where().eq( "collectionId", _collection ).query() );
			}
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Unable to load the chunks of %s", _collection );
		}
	}

	public Collection getCollection()
	{
		return _collection;
	}

	@Override
	public List<PagedChunk> getChunks()
	{
		return _chunks;
	}

	public PagedChunk getLeadingChunk()
	{
		return _chunks.isEmpty() ? null : _chunks.get( 0 );
	}

	/**
	 * Makes a chunk of a page of elements, such as the first page or the page loaded around an
	 * element. Its row is written first, so its elements carry its id.
	 */
	public PagedChunk createChunk( ElementsDescriptor elementsDescriptor )
	{
		final PagedChunk chunk = new PagedChunk( this, !_collection.isSearch() );
		_collection._entityFactory.inject( chunk );
		try
		{
			chunk.persist();
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Unable to persist a new chunk of %s", _collection );
		}
		chunk.init( elementsDescriptor );
		return chunk;
	}

	/** Drops every chunk and its elements, here and in the database, for a chunk of this page. */
	public PagedChunk replaceChunks( ElementsDescriptor elementsDescriptor )
	{
		for( PagedChunk chunk : _chunks )
		{
			try
			{
				for( CollectionElement element : chunk.getElementsClone() )
				{
					element.unpersist();
				}
				chunk.unpersist();
			}
			catch( SQLException e )
			{
				DpsLog.e( DpsLogCategory.DATABASE, e, "Unable to drop %s", chunk );
			}
		}
		_chunks.clear();
		return createChunk( elementsDescriptor );
	}

	@Override
	public void handleUpdate( PagedChunkUpdater updater )
	{
		synchronized( _chunks )
		{
			if( !_chunks.contains( updater.chunk ) )
			{
				_chunks.add( updater.chunk );
			}
		}
	}

	/**
	 * When the updated chunk now holds an element that another chunk holds too, that other chunk's
	 * elements and outer page link move into the updated chunk, which takes its place.
	 */
	@Override
	public void mergeChunkIfOverlapped( PagedChunkUpdater updater )
	{
		final PagedChunk chunk = updater.chunk;
		for( PagedChunk other : _chunks )
		{
			if( other == chunk || chunk.isEmpty() || !_chunks.contains( other ) )
			{
				continue;
			}
			final LinkedList<CollectionElement> mine = chunk.getElements();
			final List<CollectionElement> theirs = other.getElementsClone();
			final int firstInTheirs = indexOf( theirs, mine.getFirst() );
			final int lastInTheirs = indexOf( theirs, mine.getLast() );
			boolean overlaps = firstInTheirs >= 0 || lastInTheirs >= 0;
			for( CollectionElement element : theirs )
			{
				overlaps = overlaps || indexOf( mine, element ) >= 0;
			}
			if( !overlaps )
			{
				continue;
			}
			DpsLog.d( DpsLogCategory.CHUNKS, "Merging %s into %s", other, chunk );
			final List<CollectionElement> merged = new ArrayList<CollectionElement>();
			if( firstInTheirs > 0 )
			{
				merged.addAll( theirs.subList( 0, firstInTheirs ) );
				chunk.setPrevPage( other.getPrevPage() );
			}
			merged.addAll( mine );
			if( lastInTheirs >= 0 && lastInTheirs < theirs.size() - 1 )
			{
				merged.addAll( theirs.subList( lastInTheirs + 1, theirs.size() ) );
				chunk.setNextPage( other.getNextPage() );
			}
			synchronized( chunk._elementsLock )
			{
				mine.clear();
				mine.addAll( merged );
				for( int i = 0; i < merged.size(); i++ )
				{
					merged.get( i ).setIndex( i );
					merged.get( i ).setChunkId( chunk.getId() );
				}
				chunk.updateViewableElementsList();
			}
			try
			{
				for( CollectionElement element : theirs )
				{
					if( !merged.contains( element ) )
					{
						element.unpersist();
					}
				}
				chunk._databaseUtils.persistCollectionElementsInBatch( merged );
				other.unpersist();
			}
			catch( SQLException e )
			{
				DpsLog.e( DpsLogCategory.DATABASE, e, "Unable to store the merge of %s", other );
			}
			synchronized( _chunks )
			{
				_chunks.remove( chunk );
				_chunks.set( _chunks.indexOf( other ), chunk );
			}
			_chunkMergedSignal.dispatch( new PropertyChange<IChunkList>( this, "chunk", other, chunk, null ) );
		}
	}

	/** The position of the element showing the same content, or -1. */
	private static int indexOf( List<CollectionElement> elements, CollectionElement element )
	{
		for( int i = 0; i < elements.size(); i++ )
		{
			if( elements.get( i ).getContentElement() == element.getContentElement() )
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public Signal<PropertyChange<IChunkList>> getChunkMergedSignal()
	{
		return _chunkMergedSignal;
	}
}
