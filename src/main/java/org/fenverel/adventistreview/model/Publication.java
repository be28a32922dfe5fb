/*
 * Stores the publication as an Entity row with its title and the hrefs of its root and drawer
 * collections. A publication built from a descriptor takes these from it, and one read from the
 * database takes them from its columns. The two load methods pass an href to the EntityFactory,
 * which fetches that collection from the delivery service or falls back to the stored one. The
 * static DAO and DATABASE_LOCK are shared by every Publication.
 */
package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.model.vo.PublicationDescriptor;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;

/**
 * The publication the app shows; its "rootCollection" and "drawerCollection" links name the
 * collections the app opens.
 */
@DatabaseTable
public class Publication extends Entity<Publication>
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<Publication, String> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	/**
	 * Creates the DAO on the first call and keeps it for later calls.
	 */
	public static Dao<Publication, String> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( Publication.class );
		}
		return _dao;
	}

	@Inject EntityDeliveryServiceParser _entityParser;

	@DatabaseField( columnName = "title" ) private String _title;
	@DatabaseField( columnName = "rootCollectionHref" ) private String _rootCollectionHref;
	@DatabaseField( columnName = "drawerCollectionHref" ) private String _drawerCollectionHref;

	Publication()
	{
		super();
	}

	public Publication( PublicationDescriptor descriptor )
	{
		super( descriptor );
		_title = descriptor.title;
		// Either href is null when the descriptor has no link of that name, because getHref
		// returns null for a missing links map or a missing link.
		_rootCollectionHref = getHref( descriptor, "rootCollection" );
		_drawerCollectionHref = getHref( descriptor, "drawerCollection" );
	}

	@Override
	public String getType()
	{
		return "Publication";
	}

	@Override
	public EntityDescriptor jsonToDescriptor( InputStream json ) throws EntityDeliveryServiceParserException
	{
		// Refresh reads the fetched JSON through this method. This class does not override
		// updateProperties, so a refresh changes only the version and the self link, not the title
		// or the collection hrefs.
		return _entityParser.parse( json, PublicationDescriptor.class );
	}

	public String getTitle()
	{
		return _title;
	}

	/** The root collection, fetched from the delivery service. */
	public Collection loadRootCollection() throws DistributionException, SQLException
	{
		return _entityFactory.loadCollection( _rootCollectionHref );
	}

	/** The collection the drawer lists; the root collection when the publication names none. */
	public Collection loadDrawerCollection() throws DistributionException, SQLException
	{
		return _entityFactory.loadCollection( _drawerCollectionHref != null ? _drawerCollectionHref : _rootCollectionHref );
	}

	@Override
	protected Dao<Publication, String> getInternalDao() throws SQLException
	{
		return getDao();
	}

	@Override
	protected Object getDatabaseLock()
	{
		return DATABASE_LOCK;
	}
}
