/*
 * Adds a title and a comma-joined list of product ids to an entity; reads hold the entity's read
 * lock and writes its write lock. Changing the product ids needs the entity's modification key,
 * marks it unpersisted and dispatches one change list after the lock is released. Refreshing
 * entitlements starts an operation from the factory on the entity's executor.
 */
package org.fenverel.adventistreview.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.vo.ContentDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.OperationProgress;
import org.fenverel.adventistreview.operation.RefreshOffersOperation;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * An element a collection can hold (article, collection or banner): a titled entity with the
 * product ids that entitle a reader to it.
 */
public abstract class ContentElement<T> extends Entity<T>
{
	@DatabaseField( columnName = "title" ) protected String _title;
	/** The product ids, comma separated. */
	@DatabaseField( columnName = "productIds" ) protected String _productIds = "";

	protected ContentElement()
	{
		super();
	}

	protected ContentElement( ContentDescriptor descriptor )
	{
		super( descriptor );
		_title = descriptor.title;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	protected void updateProperties( List<PropertyChange<T>> changeList, Object callerKey, EntityDescriptor descriptor )
	{
		// Only a ContentDescriptor carries a title, and a null title keeps the old one rather than
		// clearing it.
		final String title = descriptor instanceof ContentDescriptor ? ( (ContentDescriptor) descriptor ).title : null;
		if( title != null && !title.equals( _title ) )
		{
			changeList.add( new PropertyChange<T>( (T) this, "title", _title, title, callerKey ) );
			_title = title;
		}
	}

	public String getTitle()
	{
		_readLock.lock();
		try
		{
			return _title;
		}
		finally
		{
			_readLock.unlock();
		}
	}

	/** Ads are articles with an ad type. */
	public boolean isAd()
	{
		return this instanceof Article && ( (Article) this ).getAdType() != null;
	}

	public List<String> getProductIds()
	{
		_readLock.lock();
		try
		{
			// An empty string yields an empty list, not a list holding one empty id; for example
			// "a,b" gives [a, b]. A new list is returned on each call, so changing it leaves the
			// stored string as it was.
			return _productIds.isEmpty() ? new ArrayList<String>() : new ArrayList<String>( Arrays.asList( _productIds.split( "," ) ) );
		}
		finally
		{
			_readLock.unlock();
		}
	}

	@SuppressWarnings( "unchecked" )
	public void setProductIds( ModificationKey modificationKey, Object callerKey, List<String> productIds )
	{
		if( !validateKey( modificationKey ) )
		{
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
		}
		// The join is done before the lock is taken; for example [a, b] becomes "a,b", and a join
		// equal to the stored string records no change.
		final String joined = TextUtils.join( ",", productIds );
		final List<PropertyChange<T>> changeList = new ArrayList<PropertyChange<T>>();
		_writeLock.lock();
		try
		{
			if( !joined.equals( _productIds ) )
			{
				// The old value is read as a list before the string is overwritten.
				changeList.add( new PropertyChange<T>( (T) this, "productIds", getProductIds(), productIds, callerKey ) );
				_productIds = joined;
				_persisted.set( false );
			}
		}
		finally
		{
			_writeLock.unlock();
		}
		// Dispatched after the write lock is released, so handlers never run while it is held.
		if( !changeList.isEmpty() )
		{
			_changedSignal.dispatch( changeList );
		}
	}

	/**
	 * Starts refreshing the offers and entitlements of this element.
	 */
	public Operation<OperationProgress> refreshEntitlements() throws Operation.DoubleStartException
	{
		// The operation is returned already started; start may throw DoubleStartException, which
		// passes up to the caller.
		final RefreshOffersOperation operation = _operationFactory.createRefreshOffersOperation( this );
		DpsLog.d( DpsLogCategory.ENTITLEMENT, "Refreshing entitlements of %s", this );
		operation.start( _executor );
		return operation;
	}
}
