package org.fenverel.adventistreview.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;

import javax.inject.Inject;

import org.fenverel.adventistreview.model.vo.BannerDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;

/**
 * A card of a collection that only shows itself; it has no content view. Its "image" link names
 * the image it shows, its "url" link what a tap opens: a web page, or navto://ELEMENT_NAME.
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

	@DatabaseField( columnName = "imageHref" ) private String _imageHref;
	@DatabaseField( columnName = "url" ) private String _url;

	Banner()
	{
		super();
	}

	public Banner( BannerDescriptor descriptor )
	{
		super( descriptor );
		_imageHref = getHref( descriptor, "image" );
		_url = getHref( descriptor, "url" );
	}

	/** What a tap on the banner opens; null when it opens nothing. */
	public String getUrl()
	{
		return _url;
	}

	/** The banner's image from the delivery service; null when it has none. */
	public byte[] downloadImage() throws DistributionException
	{
		return _imageHref == null ? null : _entityFactory.download( _imageHref, "image/*" );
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
