/*
 * Stores one join row per article and shared resource through an ORMLite DAO shared by all
 * instances. persist writes the row while holding the class-wide DATABASE_LOCK.
 */
package org.fenverel.adventistreview.model.joins;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * Joins an article to a shared resource it uses, under the href its manifest.json names it by.
 */
@DatabaseTable
public class ArticleSharedResource
{
	/**
	 * This field is static, so it must be injected before the first getDao call, which
	 * dereferences it.
	 */
	@Inject static PersistenceManager _persistenceManager;
	static Dao<ArticleSharedResource, Integer> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<ArticleSharedResource, Integer> getDao() throws SQLException
	{
		// The DAO is made on first use, then reused by every later call and every instance.
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( ArticleSharedResource.class );
		}
		return _dao;
	}

	@DatabaseField( columnName = "id", generatedId = true ) private int _id;
	/**
	 * With foreignAutoRefresh, ORMLite loads the whole referenced article, not only its id, when a
	 * join row is read.
	 */
	@DatabaseField( columnName = "article", foreign = true, foreignAutoRefresh = true ) private Article _article;
	@DatabaseField( columnName = "sharedResource", foreign = true, foreignAutoRefresh = true ) private SharedResource _sharedResource;
	@DatabaseField( columnName = "href" ) private String _href;

	/**
	 * ORMLite builds the instances for rows it reads through this constructor.
	 */
	ArticleSharedResource()
	{
	}

	public ArticleSharedResource( Article article, String href, SharedResource sharedResource )
	{
		_article = article;
		_href = href;
		_sharedResource = sharedResource;
	}

	public Article getArticle()
	{
		return _article;
	}

	public SharedResource getSharedResource()
	{
		return _sharedResource;
	}

	/** The href the article's manifest.json gives for the resource. */
	public String getHref()
	{
		return _href;
	}

	public void persist() throws SQLException
	{
		synchronized( DATABASE_LOCK )
		{
			getDao().createOrUpdate( this );
		}
	}
}
