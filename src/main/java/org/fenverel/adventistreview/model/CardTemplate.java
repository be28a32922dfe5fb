/*
 * Stores one card template entity in its own table, built from a descriptor parsed from
 * delivery-service JSON. The static DAO and lock serve every instance, and the overrides at the
 * end hand them to the Entity base.
 */
package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.vo.CardTemplateDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;

/**
 * How a layout shows one kind of card; elements name theirs by entityName.
 */
@DatabaseTable
public class CardTemplate extends Entity<CardTemplate>
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<CardTemplate, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	/**
	 * The DAO is created on the first call and reused after that, so the static PersistenceManager
	 * must already be injected by then.
	 */
	public static Dao<CardTemplate, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( CardTemplate.class );
		}
		return _dao;
	}

	@Inject EntityDeliveryServiceParser _entityParser;

	/**
	 * The no-argument constructor lets the database layer build the rows it reads back.
	 */
	CardTemplate()
	{
		super();
	}

	public CardTemplate( CardTemplateDescriptor descriptor )
	{
		super( descriptor );
	}

	@Override
	public String getType()
	{
		return "CardTemplate";
	}

	@Override
	public EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException
	{
		// Parses the stream as a CardTemplateDescriptor with this instance's injected parser, so
		// injection must come before this call.
		return _entityParser.parse( json, CardTemplateDescriptor.class );
	}

	@Override
	protected Dao<CardTemplate, String> getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected Object getDatabaseLock()
	{
		return DATABASE_LOCK;
	}
}
