package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.vo.BannerDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;

/**
 * A card of a collection that only shows itself; it has no content view.
 */
@DatabaseTable
public class Banner extends ContentElement<Banner>
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<Banner, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<Banner, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( Banner.class );
		}
		return _dao;
	}

	@Inject EntityDeliveryServiceParser _entityParser;

	Banner()
	{
		super();
	}

	public Banner( BannerDescriptor descriptor )
	{
		super( descriptor );
	}

	@Override
	public String getType()
	{
		return "Banner";
	}

	@Override
	public EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return _entityParser.parse( json, BannerDescriptor.class );
	}

	@Override
	protected Dao<Banner, String> getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected Object getDatabaseLock()
	{
		return DATABASE_LOCK;
	}
}
