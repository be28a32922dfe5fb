/*
 * ORMLite builds the schema from TABLES in onCreate and rebuilds it on any version change. On its
 * first call, createDao wires every table's DAO to the shared cache and the injecting object
 * factory. A row then comes back as the instance already cached, or as a new object that is
 * injected before ORMLite sets its fields and post-constructed when ModelObjectCache.put stores
 * it.
 */
package org.fenverel.adventistreview.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.ObjectFactory;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Constructor;
import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.Layout;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.LayoutCardTemplate;
import org.fenverel.adventistreview.utils.performance.DpsUIThreadCatcher;

/**
 * The app's model database. Its tables are created when it is first opened. Every DAO shares one
 * ModelObjectCache, and objects it reads are injected from the application graph before their
 * fields are filled.
 */
@Singleton
public class PersistenceManager extends OrmLiteSqliteOpenHelper
{
	public static final String DATABASE_NAME = "model.db";
	/**
	 * Raising this runs onUpgrade, which drops every table and its rows before creating them
	 * again.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { Publication.class, Collection.class, Article.class, Banner.class, Layout.class,
			CardTemplate.class, SharedResource.class, PagedChunk.class, CollectionElement.class, ArticleSharedResource.class,
			LayoutCardTemplate.class };

	/**
	 * Read and written only inside the synchronized createDao.
	 */
	private boolean _daosConfigured = false;
	private final ModelObjectCache<Object, Object> _cache = new ModelObjectCache<Object, Object>();

	private final ObjectFactory<Object> _objectFactory = new ObjectFactory<Object>()
	{
		@Override
		public Object createObject( Constructor<Object> constructor, Class<Object> dataClass ) throws SQLException
		{
			try
			{
				// Each model class needs an accessible no-argument constructor; a reflection
				// failure becomes the SQLException below.
				final Object object = constructor.newInstance();
				if( object instanceof Persistent )
				{
					// Only Persistent objects are injected; others are returned as constructed.
					MainApplication.getApplication().getApplicationGraph().inject( object );
				}
				return object;
			}
			catch( ReflectiveOperationException e )
			{
				throw new SQLException( "Could not create " + dataClass.getSimpleName(), e );
			}
		}
	};

	@Inject
	public PersistenceManager()
	{
		super( MainApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION );
	}

	@Override
	public void onCreate( SQLiteDatabase database, ConnectionSource connectionSource )
	{
		DpsUIThreadCatcher.catchMeIfYouCan();
		try
		{
			for( Class<?> table : TABLES )
			{
				TableUtils.createTable( connectionSource, table );
			}
		}
		catch( SQLException e )
		{
			// onCreate cannot throw SQLException, so the failure is rethrown as an unchecked
			// exception.
			throw new IllegalStateException( "Could not create the model tables", e );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion )
	{
		try
		{
			for( Class<?> table : TABLES )
			{
				// true ignores errors, so a table that does not exist does not stop the drop loop.
				TableUtils.dropTable( connectionSource, table, true );
			}
		}
		catch( SQLException e )
		{
			throw new IllegalStateException( "Could not drop the model tables", e );
		}
		onCreate( database, connectionSource );
	}

	public <T, ID> Dao<T, ID> createDao( Class<T> clazz ) throws SQLException
	{
		// The class's simple name serves as the log label.
		return createDao( clazz, clazz.getSimpleName() );
	}

	/**
	 * Returns the DAO of a persistent class; name only labels it in the log. The first call sets
	 * up the DAOs of every table at once, since a DAO also reads the rows another one refers to.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public synchronized <T, ID> Dao<T, ID> createDao( Class<T> clazz, String name ) throws SQLException
	{
		DpsUIThreadCatcher.catchMeIfYouCan();
		DpsLog.d( DpsLogCategory.DATABASE, "Creating DAO for %s", name );
		if( !_daosConfigured )
		{
			for( Class<?> table : TABLES )
			{
				final BaseDaoImpl dao = getDao( table );
				dao.setObjectCache( _cache );
				dao.setObjectFactory( _objectFactory );
			}
			// Set only after the loop finishes. If a getDao call throws, the next call repeats the
			// whole setup.
			_daosConfigured = true;
		}
		return getDao( clazz );
	}
}
