/*
 * Stores a collection's layout as an Entity row and holds its card-template joins in memory. The
 * joins come either from setCardTemplates, after the factory has stored them, or from one query of
 * the LayoutCardTemplate table on the first getCardTemplates call. The static DAO and
 * DATABASE_LOCK are shared by every Layout and reach Entity's persist and unpersist through
 * getInternalDao and getDatabaseLock.
 */
package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.joins.LayoutCardTemplate;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.model.vo.LayoutDescriptor;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;

/**
 * A collection's layout: the card templates its elements are shown with.
 */
@DatabaseTable
public class Layout extends Entity<Layout>
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<Layout, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	/**
	 * Creates the DAO on the first call and returns that same instance afterwards; the static
	 * PersistenceManager must be injected before then.
	 */
	public static Dao<Layout, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( Layout.class );
		}
		return _dao;
	}

	@Inject EntityDeliveryServiceParser _entityParser;

	private List<LayoutCardTemplate> _cardTemplates = null;

	Layout()
	{
		super();
	}

	public Layout( LayoutDescriptor descriptor )
	{
		super( descriptor );
	}

	@Override
	public String getType()
	{
		return "Layout";
	}

	@Override
	public EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException
	{
		return _entityParser.parse( json, LayoutDescriptor.class );
	}

	/** The card template joins, read from the database on the first call unless set. */
	public synchronized List<LayoutCardTemplate> getCardTemplates()
	{
		if( _cardTemplates == null )
		{
			// The empty list is put in place before the query, so a failed query leaves the list
			// empty and later calls do not query again.
			_cardTemplates = new ArrayList<LayoutCardTemplate>();
			try
			{
				// Synchronizes on the join table's lock, the object other code holds while it
				// reads or writes that table.
				synchronized( LayoutCardTemplate.DATABASE_LOCK )
				{
					_cardTemplates.addAll( LayoutCardTemplate.getDao().queryBuilder().where().eq( "layout", this ).query() );
				}
			}
			catch( SQLException e )
			{
				DpsLog.e( DpsLogCategory.DATABASE, e, "Unable to load the card templates of %s", this );
			}
		}
		return _cardTemplates;
	}

	public synchronized void setCardTemplates( List<LayoutCardTemplate> cardTemplates )
	{
		// Copies the list, so later changes to the caller's list do not reach this layout.
		_cardTemplates = new ArrayList<LayoutCardTemplate>( cardTemplates );
	}

	@Override
	protected Dao<Layout, String> getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected Object getDatabaseLock()
	{
		return DATABASE_LOCK;
	}
}
