package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.vo.CollectionDescriptor;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;
import org.fenverel.adventistreview.utils.PrimitiveUtils;

/**
 * A collection of content elements, paged by the delivery service: its "contentElements" link
 * names the first page, its "layout" link the layout whose card templates show the elements.
 */
@DatabaseTable
public class Collection extends ContentElement<Collection>
{
	/** Whether a collection opens at the saved position or at its start. */
	public enum ReadingPosition
	{
		RETAIN,
		RESET
	}

	/** Whether a collection opens as a browse page of cards or at its first content. */
	public enum OpenTo
	{
		BROWSE_VIEW,
		CONTENT_VIEW
	}

	@Inject static PersistenceManager _persistenceManager;
	static Dao<Collection, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<Collection, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( Collection.class );
		}
		return _dao;
	}

	@Inject EntityDeliveryServiceParser _entityParser;

	@DatabaseField( columnName = "contentElementsHref" ) private String _contentElementsHref;
	@DatabaseField( columnName = "layoutHref" ) private String _layoutHref;
	@DatabaseField( columnName = "layoutId" ) private String _layoutId;
	@DatabaseField( columnName = "readingPosition" ) private ReadingPosition _readingPosition = ReadingPosition.RETAIN;
	@DatabaseField( columnName = "openTo" ) private OpenTo _openTo = OpenTo.BROWSE_VIEW;
	@DatabaseField( columnName = "viewCount" ) private int _viewCount = 0;

	private boolean _isSearch = false;
	private CollectionChunks _chunks = null;
	private Layout _layout = null;

	Collection()
	{
		super();
	}

	/** A descriptor of entityType "search" makes a search collection, which is never stored. */
	public Collection( CollectionDescriptor descriptor )
	{
		super( descriptor );
		_isSearch = "search".equals( descriptor.entityType );
		_contentElementsHref = getHref( descriptor, "contentElements" );
		_layoutHref = getHref( descriptor, "layout" );
		_readingPosition = PrimitiveUtils.parseEnum( ReadingPosition.class, descriptor.readingPosition, ReadingPosition.RETAIN );
		_openTo = PrimitiveUtils.parseEnum( OpenTo.class, descriptor.openTo, OpenTo.BROWSE_VIEW );
	}

	@Override
	public String getType()
	{
		return "Collection";
	}

	@Override
	public EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return _entityParser.parse( json, CollectionDescriptor.class );
	}

	public boolean isSearch()
	{
		return _isSearch;
	}

	public ReadingPosition getReadingPosition()
	{
		return _readingPosition;
	}

	public OpenTo getOpenTo()
	{
		return _openTo;
	}

	/** Counts one more opening of this collection and returns the count. */
	public int incrementViewCount()
	{
		_writeLock.lock();
		try
		{
			_persisted.set( false );
			return ++_viewCount;
		}
		finally
		{
			_writeLock.unlock();
		}
	}

	/** The chunks of this collection, read back from the database on the first call. */
	public synchronized CollectionChunks getChunks()
	{
		if( _chunks == null )
		{
			_chunks = new CollectionChunks( this, _entitySignalFactory );
			_chunks.load();
		}
		return _chunks;
	}

	public PagedChunk getLeadingChunk()
	{
		return getChunks().getLeadingChunk();
	}

	/**
	 * The leading chunk, made from the first page of elements when there is none yet. Loads the
	 * layout first, since the elements need its card templates.
	 */
	public PagedChunk loadLeadingChunk() throws DistributionException
	{
		loadLayout();
		final PagedChunk leadingChunk = getLeadingChunk();
		if( leadingChunk != null )
		{
			return leadingChunk;
		}
		return getChunks().createChunk( downloadFirstPage() );
	}

	/**
	 * The first page of elements fetched again, with the pages after it until as many elements are
	 * in as were stored, in place of the stored chunks (a later start shows what changed and keeps
	 * the reader's place). Without the delivery service the stored chunks stay.
	 */
	public PagedChunk refreshLeadingChunk() throws DistributionException
	{
		loadLayout();
		try
		{
			int storedSize = 0;
			for( PagedChunk chunk : getChunks().getChunks() )
			{
				storedSize += chunk.currentSize();
			}
			final ElementsDescriptor pages = downloadFirstPage();
			while( pages.elements.size() < storedSize && pages.links != null && pages.links.get( "next" ) != null )
			{
				final ElementsDescriptor next = downloadPage( pages.links.get( "next" ).href );
				pages.elements.addAll( next.elements );
				pages.links.put( "next", next.links == null ? null : next.links.get( "next" ) );
			}
			return getChunks().replaceChunks( pages );
		}
		catch( DistributionException e )
		{
			if( getLeadingChunk() == null )
			{
				throw e;
			}
			DpsLog.w( DpsLogCategory.CHUNKS, e, "Showing the stored elements of %s", getName() );
			return getLeadingChunk();
		}
	}

	private ElementsDescriptor downloadFirstPage() throws DistributionException
	{
		return downloadPage( _contentElementsHref );
	}

	private ElementsDescriptor downloadPage( String href ) throws DistributionException
	{
		return _entityFactory.downloadElements( href, isSearch() ? VersionedEntityMimeTypes.SEARCH_ELEMENTS : VersionedEntityMimeTypes.VIEW_ELEMENTS );
	}

	/** The layout, from the database when it was stored, else from the delivery service. */
	public synchronized Layout loadLayout() throws DistributionException
	{
		if( _layout == null && _layoutId != null )
		{
			_layout = _entityFactory.findLayout( _layoutId );
		}
		if( _layout == null && _layoutHref != null )
		{
			_layout = _entityFactory.loadLayout( _layoutHref );
			_layoutId = _layout.getId();
			_persisted.set( false );
			_entityFactory.persist( this );
		}
		return _layout;
	}

	/** The layout; loading it here rethrows a failed download unchecked. */
	public Layout getLayout()
	{
		try
		{
			return loadLayout();
		}
		catch( DistributionException e )
		{
			throw new IllegalStateException( "The layout of " + this + " could not be loaded", e );
		}
	}

	/** A search collection never touches the database. */
	@Override
	public void persist() throws SQLException
	{
		if( !_isSearch )
		{
			super.persist();
		}
	}

	@Override
	public void unpersist() throws SQLException
	{
		if( !_isSearch )
		{
			super.unpersist();
		}
	}

	@Override
	protected Dao<Collection, String> getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected Object getDatabaseLock()
	{
		return DATABASE_LOCK;
	}
}
