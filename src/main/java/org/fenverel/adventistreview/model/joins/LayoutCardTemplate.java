/*
 * Stores one join row per layout and card template through an ORMLite DAO shared by all instances.
 * persist writes the row while holding DATABASE_LOCK, which is public so other code can take the
 * same lock.
 */
package org.fenverel.adventistreview.model.joins;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Layout;
import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * Joins a layout to one of its card templates.
 */
@DatabaseTable
public class LayoutCardTemplate
{
	@Inject static PersistenceManager _persistenceManager;
	static Dao<LayoutCardTemplate, Integer> _dao = null;
	public static final Object DATABASE_LOCK = new Object();

	public static Dao<LayoutCardTemplate, Integer> getDao() throws SQLException
	{
		if( _dao == null )
		{
			_dao = _persistenceManager.createDao( LayoutCardTemplate.class );
		}
		return _dao;
	}

	/**
	 * The id stays 0 until the first insert, when ORMLite sets the generated id. Later
	 * createOrUpdate calls then update that row instead of adding another.
	 */
	@DatabaseField( columnName = "id", generatedId = true ) private int _id;
	@DatabaseField( columnName = "layout", foreign = true, foreignAutoRefresh = true ) private Layout _layout;
	@DatabaseField( columnName = "cardTemplate", foreign = true, foreignAutoRefresh = true ) private CardTemplate _cardTemplate;

	/**
	 * ORMLite builds the instances for rows it reads through this constructor.
	 */
	LayoutCardTemplate()
	{
	}

	public LayoutCardTemplate( Layout layout, CardTemplate cardTemplate )
	{
		_layout = layout;
		_cardTemplate = cardTemplate;
	}

	public Layout getLayout()
	{
		return _layout;
	}

	public CardTemplate getCardTemplate()
	{
		return _cardTemplate;
	}

	public void persist() throws SQLException
	{
		synchronized( DATABASE_LOCK )
		{
			getDao().createOrUpdate( this );
		}
	}
}
