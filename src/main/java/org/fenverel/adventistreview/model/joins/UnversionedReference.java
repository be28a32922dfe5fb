package org.fenverel.adventistreview.model.joins;

import org.fenverel.adventistreview.model.Entity;

/**
 * Refers to an entity by id whatever its version.
 */
public class UnversionedReference<T extends Entity<?>>
{
	private final T _entity;

	public UnversionedReference( T entity )
	{
		_entity = entity;
	}

	public String getId()
	{
		return _entity.getId();
	}

	public T getEntity()
	{
		return _entity;
	}
}
