package org.fenverel.adventistreview.model.joins;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.persistence.Persistent;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/**
 * One place of a content element in a collection: its chunk, index, sort value and card template.
 * An element without a collection stands for a top-level collection itself. An element also keeps
 * its reader's scroll position; the focused element's name is stored, so a later start can return
 * to it.
 */
@DatabaseTable
public class CollectionElement implements Persistent
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<CollectionElement, Integer> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<CollectionElement, Integer> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( CollectionElement.class );
		}
		return _dao;
	}

	@Inject SignalFactory _signalFactory;
	@Inject BackgroundExecutor _executor;
	@Inject EntityFactory _entityFactory;

	@DatabaseField( columnName = "id", generatedId = true ) private int _id;
	@DatabaseField( columnName = "collectionId", foreign = true, foreignAutoRefresh = true ) private Collection _collection;
	@DatabaseField( columnName = "chunkId" ) private int _chunkId;
	@DatabaseField( columnName = "index" ) private int _index;
	@DatabaseField( columnName = "sortValue" ) private String _sortValue;
	@DatabaseField( columnName = "contentType" ) private String _contentType;
	@DatabaseField( columnName = "contentId" ) private String _contentId;
	@DatabaseField( columnName = "cardTemplate", foreign = true, foreignAutoRefresh = true ) private CardTemplate _cardTemplate;
	@DatabaseField( columnName = "focusEntityName" ) private String _focusEntityName;

	private ContentElement<?> _contentElement;
	private CollectionScrollPosition _scrollPosition = null;
	private SignalFactory.SignalImpl<List<PropertyChange<CollectionElement>>> _changedSignal;
	private final AtomicBoolean _persisted = new AtomicBoolean( false );
	private boolean _hasPostConstructed = false;

	CollectionElement()
	{
		_persisted.set( true );
	}

	public CollectionElement( Collection collection, ContentElement<?> contentElement, int chunkId, int index, String sortValue, CardTemplate cardTemplate )
	{
		_collection = collection;
		_contentElement = contentElement;
		_contentType = contentElement.getType();
		_contentId = contentElement.getId();
		_chunkId = chunkId;
		_index = index;
		_sortValue = sortValue;
		_cardTemplate = cardTemplate;
	}

	@Override
	public void postConstruct()
	{
		_hasPostConstructed = true;
		_changedSignal = _signalFactory.createSignal();
	}

	@Override
	public boolean shouldPostConstruct()
	{
		return !_hasPostConstructed;
	}

	public int getId()
	{
		return _id;
	}

	/** The collection holding this element; null for a top-level collection's own element. */
	public Collection getCollection()
	{
		return _collection;
	}

	public boolean isTopLevelCollection()
	{
		return _collection == null;
	}

	public synchronized ContentElement<?> getContentElement()
	{
		if( _contentElement == null )
		{
			_contentElement = _entityFactory.findContentElement( _contentType, _contentId );
		}
		return _contentElement;
	}

	/** Banners only show as cards; every other element can be paged to. */
	public boolean isViewable()
	{
		return !Banner.class.getSimpleName().equals( _contentType );
	}

	public CardTemplate getCardTemplate()
	{
		return _cardTemplate;
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex( int index )
	{
		if( _index != index )
		{
			_index = index;
			_persisted.set( false );
		}
	}

	public void setChunkId( int chunkId )
	{
		if( _chunkId != chunkId )
		{
			_chunkId = chunkId;
			_persisted.set( false );
		}
	}

	/**
	 * The position set in this run, or else one holding only the stored focus name (no chunk and
	 * no viewable elements); null when there is neither.
	 */
	public synchronized CollectionScrollPosition getScrollPosition()
	{
		if( _scrollPosition == null && _focusEntityName != null )
		{
			return new CollectionScrollPosition( 0, 0, 0, _focusEntityName, null, null );
		}
		return _scrollPosition;
	}

	/**
	 * Stores the position and signals a change (or every time when forced), with callerKey in
	 * the change.
	 */
	public void setScrollPosition( CollectionScrollPosition scrollPosition, Object callerKey, boolean forceSignalDispatch )
	{
		final CollectionScrollPosition oldPosition;
		synchronized( this )
		{
			oldPosition = _scrollPosition;
			_scrollPosition = scrollPosition;
			final String focusEntityName = scrollPosition == null ? null : scrollPosition.getFocusEntityName();
			if( focusEntityName == null ? _focusEntityName != null : !focusEntityName.equals( _focusEntityName ) )
			{
				_focusEntityName = focusEntityName;
				_persisted.set( false );
			}
		}
		final boolean changed = oldPosition == null ? scrollPosition != null : !oldPosition.equals( scrollPosition );
		if( changed || forceSignalDispatch )
		{
			_changedSignal.dispatch( Collections.singletonList( new PropertyChange<CollectionElement>( this, "scrollPosition", oldPosition, scrollPosition, callerKey ) ) );
		}
	}

	public Signal<List<PropertyChange<CollectionElement>>> getChangedSignal()
	{
		return _changedSignal;
	}

	/** Elements of a search collection, and a search collection's own, stay out of the database. */
	private boolean isSearch()
	{
		return ( _collection != null && _collection.isSearch() )
				|| ( _contentElement instanceof Collection && ( (Collection) _contentElement ).isSearch() );
	}

	@Override
	public void persist() throws SQLException
	{
		if( !isSearch() && !_persisted.getAndSet( true ) )
		{
			try
			{
				synchronized( DATABASE_LOCK )
				{
					getDao().createOrUpdate( this );
				}
			}
			catch( SQLException e )
			{
				_persisted.set( false );
				throw e;
			}
		}
	}

	@Override
	public void unpersist() throws SQLException
	{
		if( !isSearch() )
		{
			synchronized( DATABASE_LOCK )
			{
				getDao().delete( this );
			}
		}
	}

	/** Persists on the background executor; a failure is only logged. */
	public void backgroundPersist()
	{
		_executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					persist();
				}
				catch( SQLException e )
				{
					DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to persist %s", CollectionElement.this );
				}
			}
		} );
	}

	@Override
	public String toString()
	{
		return "[CollectionElement " + _contentType + " " + _contentId + " at " + _index + " of " + _collection + "]";
	}
}
