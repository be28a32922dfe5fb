/*
 * Records, for each href, the publication a shared resource belongs to and whether its files are
 * installed, in a table keyed by that href. The class is not an Entity: it has no version and no
 * change signal. Its persist writes the row on every call, holding DATABASE_LOCK, whether or not
 * anything has changed.
 */
package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.vo.SharedResourceDescriptor;
import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * A resource several articles of a publication share, known by the href the delivery service
 * gives for it; it is installed once its files are in place.
 */
@DatabaseTable
public class SharedResource
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<SharedResource, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<SharedResource, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( SharedResource.class );
		}
		return _dao;
	}

	@DatabaseField( columnName = "href", id = true ) private String _href;
	@DatabaseField( columnName = "publicationId" ) private String _publicationId;
	/**
	 * Volatile, so a flag set on one thread is seen by other threads before the row is written.
	 */
	@DatabaseField( columnName = "installed" ) private volatile boolean _isInstalled = false;

	SharedResource()
	{
	}

	/**
	 * The href key comes from the descriptor's selfHref, and the installed flag starts out false.
	 */
	public SharedResource( SharedResourceDescriptor descriptor )
	{
		_href = descriptor.selfHref;
		_publicationId = descriptor.publicationId;
	}

	public String getHref()
	{
		return _href;
	}

	public String getPublicationId()
	{
		return _publicationId;
	}

	public boolean isInstalled()
	{
		return _isInstalled;
	}

	public void setInstalled( boolean isInstalled )
	{
		_isInstalled = isInstalled;
	}

	public void persist() throws SQLException
	{
		synchronized( DATABASE_LOCK )
		{
			getDao().createOrUpdate( this );
		}
	}

	@Override
	public String toString()
	{
		return "[SharedResource " + _href + "]";
	}
}
