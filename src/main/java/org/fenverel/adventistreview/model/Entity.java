package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.model.vo.LinkDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.OperationOwner;
import org.fenverel.adventistreview.operation.OperationOwnerDelegate;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.persistence.ModelObjectCache;
import org.fenverel.adventistreview.persistence.Persistent;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;
import org.fenverel.adventistreview.utils.ModificationKey;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/**
 * Something the delivery service sends: known by its id (the entityId, or the entityName when
 * there is none), refreshed from its "self" link. Changes need the key of the running
 * state-changing operation and go out as a list of PropertyChanges.
 */
public abstract class Entity<T> implements Persistent, OperationOwner
{
	@DatabaseField( columnName = "id", id = true ) protected String _id;
	@DatabaseField( columnName = "entityName" ) protected String _name;
	@DatabaseField( columnName = "version" ) protected String _version;
	@DatabaseField( columnName = "selfHref" ) protected String _selfHref;
	@DatabaseField( columnName = "publicationId" ) protected String _publicationId;

	@Inject SignalFactory _entitySignalFactory;
	@Inject VersionedEntityMimeTypes _mimeTypes;
	@Inject protected EntityFactory _entityFactory;
	@Inject protected BackgroundExecutor _executor;
	@Inject protected OperationFactory _operationFactory;
	@Inject protected EntitlementService _entitlementService;

	protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
	protected final Lock _readLock = _lock.readLock();
	protected final Lock _writeLock = _lock.writeLock();
	/** False while the object has changes its row does not hold yet. */
	protected final AtomicBoolean _persisted = new AtomicBoolean( false );
	protected SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal;
	private final OperationOwnerDelegate _operationOwnerDelegate = new OperationOwnerDelegate( null );
	private boolean _hasPostConstructed = false;
	/** The version the delivery service listed in this run, or null. */
	private volatile String _listedVersion = null;

	/** Used for rows read from the database, which start out persisted. */
	protected Entity()
	{
		_persisted.set( true );
	}

	protected Entity( EntityDescriptor descriptor )
	{
		_id = idOf( descriptor );
		_name = descriptor.entityName;
		_version = descriptor.version;
		_selfHref = getHref( descriptor, "self" );
	}

	/** The id an entity of this descriptor has: its entityId, or its entityName without one. */
	public static String idOf( EntityDescriptor descriptor )
	{
		return descriptor.entityId != null ? descriptor.entityId : descriptor.entityName;
	}

	protected static String getHref( EntityDescriptor descriptor, String linkName )
	{
		final LinkDescriptor link = descriptor.links == null ? null : descriptor.links.get( linkName );
		return link == null ? null : link.href;
	}

	/** The entity type the delivery service names, such as "Article". */
	public abstract String getType();

	/** Reads this entity type's JSON, as the refresh receives it. */
	public abstract EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException;

	protected abstract Dao<T, String> getInternalDao() throws SQLException;

	protected abstract Object getDatabaseLock();

	/**
	 * Creates the change signal and makes this the object the cache returns for its id.
	 */
	@Override
	@SuppressWarnings( "unchecked" )
	public void postConstruct()
	{
		_hasPostConstructed = true;
		_changedSignal = _entitySignalFactory.createSignal();
		try
		{
			( (ModelObjectCache<String, T>) getInternalDao().getObjectCache() ).silentPut( (Class<T>) getClass(), _id, (T) this );
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to add %s to the ModelObjectCache", this );
		}
	}

	@Override
	public boolean shouldPostConstruct()
	{
		return !_hasPostConstructed;
	}

	/** Writes the row once per change. */
	@Override
	@SuppressWarnings( "unchecked" )
	public void persist() throws SQLException
	{
		if( !_persisted.getAndSet( true ) )
		{
			try
			{
				synchronized( getDatabaseLock() )
				{
					getInternalDao().createOrUpdate( (T) this );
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
	@SuppressWarnings( "unchecked" )
	public void unpersist() throws SQLException
	{
		synchronized( getDatabaseLock() )
		{
			getInternalDao().delete( (T) this );
		}
		_persisted.set( false );
	}

	/**
	 * Takes the descriptor's version and self link, then the subclass's properties through
	 * updateProperties. Changes are signalled unless suppressed.
	 */
	@SuppressWarnings( "unchecked" )
	public List<PropertyChange<T>> updateWith( ModificationKey modificationKey, Object callerKey, EntityDescriptor descriptor, boolean suppressChangeSignal )
	{
		if( !validateKey( modificationKey ) )
		{
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
		}
		final List<PropertyChange<T>> changeList = new ArrayList<PropertyChange<T>>();
		_writeLock.lock();
		try
		{
			if( descriptor.version != null && !descriptor.version.equals( _version ) )
			{
				changeList.add( new PropertyChange<T>( (T) this, "version", _version, descriptor.version, callerKey ) );
				_version = descriptor.version;
			}
			final String selfHref = getHref( descriptor, "self" );
			if( selfHref != null && !selfHref.equals( _selfHref ) )
			{
				changeList.add( new PropertyChange<T>( (T) this, "selfHref", _selfHref, selfHref, callerKey ) );
				_selfHref = selfHref;
			}
			updateProperties( changeList, callerKey, descriptor );
			if( !changeList.isEmpty() )
			{
				_persisted.set( false );
			}
		}
		finally
		{
			_writeLock.unlock();
		}
		if( !changeList.isEmpty() && !suppressChangeSignal )
		{
			_changedSignal.dispatch( changeList );
		}
		return changeList;
	}

	/** Whether the delivery service listed another version than the one stored. */
	public boolean isOutdated()
	{
		final String listedVersion = _listedVersion;
		return listedVersion != null && !listedVersion.equals( _version );
	}

	public void setListedVersion( String listedVersion )
	{
		_listedVersion = listedVersion;
	}

	/** A refresh brought another version: what was made of the one before is out of date. */
	protected void onNewVersion( ModificationKey modificationKey, Object callerKey )
	{
	}

	/**
	 * Takes a subclass's own properties from the descriptor, under the write lock, adding a change
	 * for each.
	 */
	protected void updateProperties( List<PropertyChange<T>> changeList, Object callerKey, EntityDescriptor descriptor )
	{
	}

	/**
	 * Starts a state-changing operation that fetches this entity from its self link and updates
	 * it with the answer.
	 */
	public Operation<OperationProgress> refresh() throws Operation.DoubleStartException
	{
		final Operation<OperationProgress> operation = new Operation<OperationProgress>( true )
		{
			@Override
			protected void doWork() throws Throwable
			{
				try
				{
					final byte[] json = _entityFactory.download( _selfHref, _mimeTypes.getMimeType( Entity.this ) );
					final String version = _version;
					updateWith( _key, this, jsonToDescriptor( new ByteArrayInputStream( json ) ), false );
					if( version != null && !version.equals( _version ) )
					{
						onNewVersion( _key, this );
					}
					persist();
				}
				finally
				{
					operationComplete( this );
				}
			}

			@Override
			public String getThreadDescription()
			{
				return "refresh " + getId();
			}
		};
		registerOperation( operation );
		operation.start( _executor );
		return operation;
	}

	public Signal<List<PropertyChange<T>>> getChangedSignal()
	{
		return _changedSignal;
	}

	public String getId()
	{
		return _id;
	}

	/** The id the delivery service knows this entity by. */
	public String getEntityId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	/** Entities delivered as local files rather than by the delivery service. */
	public boolean isSideloaded()
	{
		return _selfHref != null && _selfHref.startsWith( "file:" );
	}

	public void setPublicationId( String publicationId )
	{
		_publicationId = publicationId;
	}

	/** The publication this entity was delivered for. */
	public Publication getPublication()
	{
		return _entityFactory.getPublication( _publicationId );
	}

	@Override
	public Operation<?> getCurrentStateChangingOperation()
	{
		return _operationOwnerDelegate.getCurrentStateChangingOperation();
	}

	@Override
	public void registerOperation( Operation<?> operation )
	{
		_operationOwnerDelegate.registerOperation( operation );
	}

	@Override
	public void operationComplete( Operation<?> operation )
	{
		_operationOwnerDelegate.operationComplete( operation );
	}

	@Override
	public boolean validateKey( ModificationKey key )
	{
		return _operationOwnerDelegate.validateKey( key );
	}

	@Override
	public String toString()
	{
		return "[" + getType() + " " + _id + "]";
	}
}
