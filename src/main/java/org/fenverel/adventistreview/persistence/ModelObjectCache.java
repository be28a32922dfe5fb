package org.fenverel.adventistreview.persistence;

import com.j256.ormlite.dao.ObjectCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance per class and id, so every query returns the object already in memory. A
 * row read from the database is post-constructed when ORMLite puts it here; objects built in the
 * app add themselves through silentPut.
 */
public class ModelObjectCache<K, T> implements ObjectCache
{
	private final Map<Class<?>, Map<Object, Object>> _objects = new ConcurrentHashMap<Class<?>, Map<Object, Object>>();

	private Map<Object, Object> getMap( Class<?> clazz )
	{
		Map<Object, Object> map = _objects.get( clazz );
		if( map == null )
		{
			synchronized( _objects )
			{
				map = _objects.get( clazz );
				if( map == null )
				{
					map = new ConcurrentHashMap<Object, Object>();
					_objects.put( clazz, map );
				}
			}
		}
		return map;
	}

	/** Stores the object without post-constructing it. */
	public void silentPut( Class<T> clazz, K id, T data )
	{
		getMap( clazz ).put( id, data );
	}

	@Override
	public <C> void registerClass( Class<C> clazz )
	{
		getMap( clazz );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public <C, ID> C get( Class<C> clazz, ID id )
	{
		return (C) getMap( clazz ).get( id );
	}

	@Override
	public <C, ID> void put( Class<C> clazz, ID id, C data )
	{
		getMap( clazz ).put( id, data );
		if( data instanceof Persistent && ( (Persistent) data ).shouldPostConstruct() )
		{
			( (Persistent) data ).postConstruct();
		}
	}

	@Override
	public <C, ID> void remove( Class<C> clazz, ID id )
	{
		getMap( clazz ).remove( id );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public <C, ID> C updateId( Class<C> clazz, ID oldId, ID newId )
	{
		final Map<Object, Object> map = getMap( clazz );
		final Object data = map.remove( oldId );
		if( data != null )
		{
			map.put( newId, data );
		}
		return (C) data;
	}

	@Override
	public <C> void clear( Class<C> clazz )
	{
		getMap( clazz ).clear();
	}

	@Override
	public void clearAll()
	{
		_objects.clear();
	}

	@Override
	public <C> int size( Class<C> clazz )
	{
		return getMap( clazz ).size();
	}

	@Override
	public int sizeAll()
	{
		int size = 0;
		for( Map<Object, Object> map : _objects.values() )
		{
			size += map.size();
		}
		return size;
	}
}
