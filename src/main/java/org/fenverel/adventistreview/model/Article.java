/*
 * Keeps one downloadable article as a database row plus in-memory state, with most getters and
 * setters guarded by the inherited read and write locks. The constructor and updateWith copy
 * fields from an ArticleDescriptor. updateWith records each real change as a PropertyChange and
 * dispatches the list on the change signal once the write lock is released. Download progress
 * lives in an int of DownloadPart bit masks that setDownloaded edits and that isDownloaded and
 * isInstalled test. postConstruct must run after injection and before use: it creates the
 * named-anchor signal, registers the object in the DAO's cache and restores the pages-viewed bit
 * set that persist encodes back into a column.
 */
package org.fenverel.adventistreview.model;

import android.content.Context;
import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.articlemodel.Dimension;
import org.fenverel.adventistreview.articlemodel.LayoutType;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.enums.AccessState;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.ArticleManifestDescriptor;
import org.fenverel.adventistreview.model.vo.EntityDescriptor;
import org.fenverel.adventistreview.model.vo.LinkDescriptor;
import org.fenverel.adventistreview.model.vo.ManifestJsonDescriptor;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.article.RefreshProductIdsOperation;
import org.fenverel.adventistreview.persistence.ModelObjectCache;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.signal.ChangeSignalMessage;
import org.fenverel.adventistreview.signal.PropertyChange;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.ModificationKey;
import org.fenverel.adventistreview.utils.PrimitiveUtils;
import org.fenverel.adventistreview.utils.Version;

/**
 * <code>Article</code> represents the core model object
 */
@DatabaseTable
public class Article extends ContentElement<Article> implements Purgeable
	{
	/**
	 * Created lazily by getDao and shared by every Article instance.
	 */
	static Dao<Article, String> _dao = null;


	/**
	 * Shared monitor returned by getDatabaseLock for Article database work.
	 */
	public static final Object DATABASE_LOCK = new Object();

    /**
     * Builds the DAO on the first call through the statically injected persistence manager, so
     * static injection must already have run; later calls return the same instance.
     */
    public static Dao<Article, String> getDao() throws SQLException
        {
        if (_dao == null)
            {
            _dao = _persistenceManager.createDao(Article.class, "Article");
            }
        return _dao;
        }
	
	/**
	 * Set by the static injection; the three instance fields below are set by the members
	 * injector.
	 */
	@Inject static PersistenceManager _persistenceManager;
	@Inject EntityDeliveryServiceParser _entityParser;
	@Inject FileUtils _fileUtils;
	@Inject SignalFactory _signalFactory;
	
	/**
	 * Each part owns a distinct bit, so any set of parts fits in one int; NOTHING is the empty
	 * set, 0.
	 */
	public enum DownloadPart
		{
		NOTHING(0),
		DOWNLOAD_INITIATED( 1 << 0 ),
		MANIFEST_XML( 1 << 1 ),
		ARTICLE_AND_OVERLAYS_XML( 1 << 2 ),
		PRE_DOWNLOADED_ASSETS( 1 << 3 ),
		PURGE_IN_PROGRESS( 1 << 4 ),
		SHARED_RESOURCE_OBJECTS( 1 << 5 );

		public final int mask;

		DownloadPart( int mask )
			{
			this.mask = mask;
			}
		}

	@DatabaseField( columnName = "lastAccessedTime" ) protected long _lastAccessedTime;
	@DatabaseField( columnName = "downloadSize" ) protected long _downloadSize = -1;
	@DatabaseField( columnName = "hideFromBrowsePage" ) private boolean _hideFromBrowsePage = false;
	@DatabaseField( columnName = "pages" ) private int _pages = -1;
	@DatabaseField( columnName = "smoothScrolling" ) private boolean _isSmoothscrolling = false;
	/**
	 * SERIALIZABLE columns hold the Java serialization of these objects.
	 */
	@DatabaseField( columnName = "dimensions", dataType = DataType.SERIALIZABLE ) private Dimension _dimensions = null;
	@DatabaseField( columnName = "formatVersion", dataType = DataType.SERIALIZABLE ) private Version _formatVersion = null;
	@DatabaseField( columnName = "tempRoot", dataType = DataType.SERIALIZABLE ) protected File _tempRoot = null;
	@DatabaseField( columnName = "localRoot", dataType = DataType.SERIALIZABLE ) protected File _root = null;
	/**
	 * Base64 text of the serialized pages-viewed BitSet, written by persist and read back by
	 * postConstruct; the empty default means nothing was saved.
	 */
	@DatabaseField( columnName = "collectionData", dataType = DataType.LONG_STRING ) private String _collectionData = "";
	@DatabaseField( columnName = "contentHref" ) protected String _contentHref = null;
	@DatabaseField( columnName = "manifestHref" ) protected String _manifestHref = null;
	@DatabaseField( columnName = "productIdsHref" ) protected String _productIdsHref = null;
	/**
	 * Bit set of DownloadPart masks, edited through setDownloaded and tested by isDownloaded and
	 * isInstalled.
	 */
	@DatabaseField( columnName = "downloadFlags" ) protected int _downloadFlags = DownloadPart.NOTHING.mask;
	@DatabaseField( columnName = "isTrustedContent" ) protected boolean _isTrustedContent = false;
	@DatabaseField( columnName = "isFitToScreen" ) protected boolean _isFitToScreen = true;
	
	/**
	 * Not a database column, so an article loaded from the database holds the default false here.
	 */
	protected boolean _isLegacyFolioFormat = false;

	/*
	 Transient data, not stored in the database.
	 */
	private final List<Tile> _tiles = new ArrayList<Tile>();
	private final List<ArticleSharedResource> _sharedResources = new ArrayList<ArticleSharedResource>();
	private SignalFactory.SignalImpl<ChangeSignalMessage<String>> _namedAnchorChangedSignal;
	private boolean _isParsed = false;
	private ArticleManifestDescriptor _manifest = null;
	private ManifestJsonDescriptor _manifestJson = null;
	private LayoutType _layoutPolicy = null;
	/**
	 * Stays null until postConstruct decodes or creates it; persist serializes it into
	 * _collectionData.
	 */
	private BitSet _pagesViewed = null;
	/**
	 * Consumed once by getAndResetNamedAnchor, which swaps it back to null.
	 */
	private final AtomicReference<String> _namedAnchor = new AtomicReference<String>( null );
	/**
	 * Each of these flags lets its lazy load run at most once, and the flag object also serves as
	 * the monitor for that load.
	 */
	private final AtomicBoolean _haveLoadedRoot = new AtomicBoolean( false );
	private final AtomicBoolean _haveLoadedTempRoot = new AtomicBoolean( false );
	private final AtomicBoolean _haveLoadedSharedResources = new AtomicBoolean( false );
	private final AtomicBoolean _isServedFromPhoneGap = new AtomicBoolean( false );
	private final Object _refreshProductIdsLock = new Object();
	
	@DatabaseField( columnName = "localStorageId" ) protected String _localStorageId;
	@DatabaseField( columnName = "accessState"    ) protected AccessState _accessState;
	@DatabaseField( columnName = "migrated"       ) protected boolean _isMigrated;
	@DatabaseField( columnName = "articleText"    ) protected String _articleText;
	@DatabaseField( columnName = "adType"         ) protected String _adType;
	@DatabaseField( columnName = "adCategory"     ) protected String _adCategory;
	
	/**
	 * Used by ORMLite and the injection adapter
	 */
	Article()
		{
		super();
		}

	public Article( final ArticleDescriptor articleDescriptor )
		{
		super( articleDescriptor );

		// Each constructed article gets a fresh random id, and getRoot and getTempRoot name their
		// default folders after it.
		_localStorageId = UUID.randomUUID().toString();
		_pages = PrimitiveUtils.safeAssign( articleDescriptor.pages );
		
		// Sideloaded articles do not take their access state from the descriptor; they are set to
		// FREE.
		if( isSideloaded() )
			{
			// Sideloaded articles are marked as fully downloaded
			for( final DownloadPart downloadPart : DownloadPart.values() )
				{
				// ORing every mask but PURGE_IN_PROGRESS gives 1|2|4|8|32 = 47.
				if( downloadPart != DownloadPart.PURGE_IN_PROGRESS )
					{
					_downloadFlags |= downloadPart.mask;
					}
				}
			_accessState = AccessState.FREE;
			}

		// A null tile list leaves the empty default list as it is.
		if( articleDescriptor.tiles != null )
			{
			_tiles.clear();
			_tiles.addAll( articleDescriptor.tiles );
			}

		_layoutPolicy = articleDescriptor.layoutPolicy;
		_isSmoothscrolling = PrimitiveUtils.safeAssign( articleDescriptor.isSmoothscrolling );
		_hideFromBrowsePage = PrimitiveUtils.safeAssign( articleDescriptor.hideFromBrowsePage );
		_dimensions = articleDescriptor.dimensions;
		_formatVersion = articleDescriptor.formatVersion;
		_isLegacyFolioFormat = PrimitiveUtils.safeAssign( articleDescriptor.isLegacyFolioFormat );
		_root = articleDescriptor.root;
		// This check keeps the FREE state set above from being overwritten by the descriptor.
		if( !isSideloaded() )
			{
			_accessState = AccessState.parse( articleDescriptor.accessState );
			}
		_isMigrated = PrimitiveUtils.safeAssign( articleDescriptor.isMigrated );
		_articleText = articleDescriptor.articleText;
		_adType = articleDescriptor.adType;
		_adCategory = articleDescriptor.adCategory;
		_isParsed = PrimitiveUtils.safeAssign( articleDescriptor.isParsed );
		_isTrustedContent = PrimitiveUtils.safeAssign( articleDescriptor.isTrustedContent );
		_isFitToScreen = PrimitiveUtils.safeAssign( articleDescriptor.isFitToScreen, true );
		
		// Without a value in the descriptor the flag stays false.
		if( articleDescriptor.isServedFromPhoneGap != null ) {
			_isServedFromPhoneGap.set( articleDescriptor.isServedFromPhoneGap );
		}

		// Each known link key sets its href; a missing key leaves that href null.
		if( articleDescriptor.links != null ) {
			final Map<String, LinkDescriptor> links = articleDescriptor.links;

			if( links.containsKey( "contentUrl" ) ) {
				_contentHref = links.get( "contentUrl" ).href;
			}

			if( links.containsKey( "articleFolio" ) ) {
				_manifestHref = links.get( "articleFolio" ).href;
			}

			if( links.containsKey( "productIds" ) ) {
				_productIdsHref = links.get( "productIds" ).href;
			}
		}
		}

	@Override
	public void postConstruct() {
		super.postConstruct();
		// Needs the injected signal factory, so this must follow member injection; setNamedAnchor
		// dispatches on this signal.
		_namedAnchorChangedSignal = _signalFactory.createSignal();
		try {
      @SuppressWarnings( "unchecked" )
      final ModelObjectCache<String, Article> cache = (ModelObjectCache<String, Article>) getInternalDao().getObjectCache();
			cache.silentPut( Article.class, getId(), this );
		} catch( final SQLException e ) {
			DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to add an Article to the ModelObjectCache" );
		}

		// Read the cached pages viewed from the database
		if( _collectionData.length() > 0 ) {
			// The column holds Base64 of a Java-serialized BitSet as written by persist; an empty
			// string means no pages were recorded.
			ObjectInputStream ois = null;
			try {
				final byte[] data = Base64.decode( _collectionData, Base64.DEFAULT );
				ois = new ObjectInputStream( new ByteArrayInputStream( data ) );
				
				// There could be a malformed collection in the store
				try
					{
					// If the stream opens but its object cannot be read or is not a BitSet, the
					// set falls back to empty, so the viewing history is dropped and construction
					// goes on.
					_pagesViewed = (BitSet) ois.readObject();
					}
				catch( final Exception e )
					{
					_pagesViewed = new BitSet();
					}
				
				// The finally block still closes the stream after this return. If decoding or
				// opening the stream throws, the catches below only log, and _pagesViewed keeps
				// the value it held before.
				return;
			} catch( final StreamCorruptedException e ) {
				DpsLog.w( DpsLogCategory.DATABASE, e, "Article's collectionData field seem to be getting corrupted" );
			} catch( final IOException e ) {
				DpsLog.wtf( DpsLogCategory.DATABASE, e, "Article's collectionData field could not be read" );
			} finally {
				if( ois != null ) try {
					ois.close();
				} catch( final IOException e ) {
					DpsLog.wtf( DpsLogCategory.DATABASE, e, "Article's collectionData ObjectInputStream could not be closed" );
				}
			}
		} else {
			_pagesViewed = new BitSet();
		}
	}
	
	@Override
	public String getType()
	    {
	    return "Article";
	    }
	
	@Override
	public EntityDescriptor jsonToDescriptor( final InputStream json ) throws EntityDeliveryServiceParserException
		{
		return _entityParser.parseArticle( json );
		}

  /**
   * Returns true only when every given part is present. NOTHING requires that no bit is set at
   * all; any other part requires its own bit. With flags 6 (MANIFEST_XML and
   * ARTICLE_AND_OVERLAYS_XML), asking for MANIFEST_XML gives true, while also asking for
   * PRE_DOWNLOADED_ASSETS gives false because 6 & 8 is 0. An empty argument list throws.
   */
  public boolean isDownloaded( final DownloadPart... parts ) {
		_readLock.lock();
		try {
			if( parts.length == 0 ) {
				throw new IllegalArgumentException( "Must specify at least one part" );
			}

			for( final DownloadPart part : parts ) {
				switch( part ) {
					case NOTHING:
						if( _downloadFlags != DownloadPart.NOTHING.mask ) {
							return false;
						}
						break;
				  case DOWNLOAD_INITIATED:
          case MANIFEST_XML:
          case SHARED_RESOURCE_OBJECTS:
          case ARTICLE_AND_OVERLAYS_XML:
          case PRE_DOWNLOADED_ASSETS:
					case PURGE_IN_PROGRESS:
						if( ( _downloadFlags & part.mask ) == 0 ) {
							return false;
						}
						break;
					default:
						throw new IllegalArgumentException( "Unhandled download part: " + part );
				}
			}

			return true;
		} finally {
			_readLock.unlock();
		}
	}
	
	/**
	 * Applies the parts in argument order. NOTHING, DOWNLOAD_INITIATED and PURGE_IN_PROGRESS
	 * replace the whole set with their own mask. The other parts are ORed in, but they first reset
	 * the set to 0 if a purge is marked. So flags 16 plus MANIFEST_XML gives 2, flags 1 plus
	 * MANIFEST_XML gives 3, and MANIFEST_XML followed by DOWNLOAD_INITIATED ends at 1. Only a real
	 * change clears the persisted flag.
	 */
	public void setDownloaded( final ModificationKey modificationKey, final Object callerKey, final DownloadPart... parts )
		{
		if( !validateKey( modificationKey ) )
			{
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
			}

		_writeLock.lock();
		try {
			final int preUpdate = _downloadFlags;

	    for( final DownloadPart part : parts ) {
	      switch( part ) {
	        case NOTHING:
	        case DOWNLOAD_INITIATED:
	        case PURGE_IN_PROGRESS:
	          _downloadFlags = part.mask;
	          break;
	        case MANIFEST_XML:
	        case SHARED_RESOURCE_OBJECTS:
	        case ARTICLE_AND_OVERLAYS_XML:
	        case PRE_DOWNLOADED_ASSETS:
            if( ( _downloadFlags & DownloadPart.PURGE_IN_PROGRESS.mask ) > 0 ) {
              // Remove the purgeInProgress mask if it exists
              _downloadFlags = DownloadPart.NOTHING.mask;
            }

	          _downloadFlags |= part.mask;
	          break;
	        default:
	          throw new IllegalArgumentException( "Unhandled install part: " + part );
	      }
	    }

			if( preUpdate != _downloadFlags ) {
				_persisted.set( false );
			}
		} finally {
			_writeLock.unlock();
		}
	}
	
	/**
	 * Installed means the PRE_DOWNLOADED_ASSETS bit is set. With includeSharedResources it also
	 * needs the SHARED_RESOURCE_OBJECTS bit and every linked shared resource to report itself
	 * installed; an article with no shared resources passes that loop. The first call may query
	 * the database for the shared resources while the read lock is held.
	 */
	public boolean isInstalled( final boolean includeSharedResources )
		{
		_readLock.lock();
		try
			{
			// Lets check if its installed.
			if( ( _downloadFlags & DownloadPart.PRE_DOWNLOADED_ASSETS.mask ) != 0 )
				{
				if( includeSharedResources )
					{
					if( ( _downloadFlags & DownloadPart.SHARED_RESOURCE_OBJECTS.mask ) == 0 )
						{
						return false;
						}

					for( final ArticleSharedResource sharedResource : getArticleSharedResources() )
						{
						if( !sharedResource.getSharedResource().isInstalled() )
							{
							return false;
							}
						}
					}

				return true;
				}

			// Otherwise no
			return false;
			}
		finally
			{
			_readLock.unlock();
			}
		}

	/**
	 * On the first call only, a missing temp root defaults to a folder named by the local storage
	 * id. That folder goes in the external cache directory, or in the internal cache directory
	 * when the external one is null, and the row is marked as unsaved. A stored value is kept as
	 * it is, and later calls skip the check because the flag is already set.
	 */
	public File getTempRoot() {
		_readLock.lock();
		try {
			// Only compute the default location once.
			synchronized( _haveLoadedTempRoot ) {
				if( !_haveLoadedTempRoot.getAndSet( true ) ) {
					if( _tempRoot == null ) {
						final Context context = MainApplication.getAppContext();
						File cacheDir = context.getExternalCacheDir();
						if( cacheDir == null ) {
							DpsLog.w( DpsLogCategory.DATABASE, "getExternalCacheDir returns null" );
							cacheDir = context.getCacheDir();
						}
						_tempRoot = new File( cacheDir, getLocalStorageId() );
						_persisted.set( false );
					}
				}

				return _tempRoot;
			}
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * Uses the same one-time default as getTempRoot, but places the folder under the app's
	 * external files directory, with no internal fallback.
	 */
	public File getRoot() {
		_readLock.lock();
		try {
			// Only compute the default location once.
			synchronized( _haveLoadedRoot ) {
				if( !_haveLoadedRoot.getAndSet( true ) ) {
					if( _root == null ) {
						final Context context = MainApplication.getAppContext();
						_root = new File( context.getExternalFilesDir( null ), getLocalStorageId() );
						_persisted.set( false );
					}
				}

				return _root;
			}
		} finally {
			_readLock.unlock();
		}
	}
	
	public String getContentHref() {
		_readLock.lock();
		try {
			return _contentHref;
		} finally {
			_readLock.unlock();
		}
	}
	
	public String getManifestHref() {
		_readLock.lock();
		try {
			return _manifestHref;
		} finally {
			_readLock.unlock();
		}
	}

	public String getProductIdsHref() {
		_readLock.lock();
		try {
			return _productIdsHref;
		} finally {
			_readLock.unlock();
		}
	}

	public boolean isLegacyFolioFormat() {
		_readLock.lock();
		try {
			return _isLegacyFolioFormat;
		} finally {
			_readLock.unlock();
		}
	}
	
	@Override
	public String getLocalStorageId() {
		_readLock.lock();
		try {
			return _localStorageId;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public String getArticleText()
		{
		_readLock.lock();
		try {
			return _articleText;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public String getAdType()
		{
		_readLock.lock();
		try {
			return _adType;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	public String getAdCategory()
		{
		_readLock.lock();
		try {
			return _adCategory;
		}
		finally {
			_readLock.unlock();
		}
	}
	
	@Override
	public List<PropertyChange<Article>> updateWith( final ModificationKey modificationKey, final Object callerKey, EntityDescriptor entityDescriptor, final boolean suppressChangeSignal )
		{
		if( !( entityDescriptor instanceof ArticleDescriptor ) )
			{
			throw new IllegalArgumentException( "You must provide an ArticleDescriptor to update an Article" );
			}
		final ArticleDescriptor ad = (ArticleDescriptor) entityDescriptor;

		_writeLock.lock();
		// Called with the signal suppressed, so the base class's changes and the article's changes
		// go out together in the single dispatch below.
		final List<PropertyChange<Article>> changeList = super.updateWith( modificationKey, callerKey, entityDescriptor, true );
		try
			{
			// Snapshots the calculated values before any field changes, so getCalculatedChanges
			// can compare against them at the end.
			final Queue<Object> oldValues = getCalculatedPropertyValues();
			
			/* Update Properties on Article */
			final AccessState accessState = AccessState.parse( ad.accessState );
			// A null descriptor value means no update for that property; only differing values are
			// applied, each recorded with its old and new value.
			if( ad.accessState != null && _accessState != accessState )
				{
				changeList.add( new PropertyChange<Article>( this, "accessState", _accessState, accessState, callerKey ) );
				_accessState = accessState;
				}

			if( ad.hideFromBrowsePage != null && _hideFromBrowsePage != ad.hideFromBrowsePage )
				{
				changeList.add( new PropertyChange<Article>( this, "hideFromBrowsePage", _hideFromBrowsePage, ad.hideFromBrowsePage, callerKey ) );
				_hideFromBrowsePage = ad.hideFromBrowsePage;
				}

			if( ad.pages != null && _pages != ad.pages )
				{
				changeList.add( new PropertyChange<Article>( this, "pages", _pages, ad.pages, callerKey ) );
				_pages = ad.pages;
				}

			// Tiles are replaced whenever the descriptor carries a list, even an equal one. The
			// old list is copied first, because clear would otherwise empty the value held by the
			// change record.
			if( ad.tiles != null )
				{
				changeList.add( new PropertyChange<Article>( this, "tiles", new ArrayList<Tile>( _tiles ), ad.tiles, callerKey ) );
				_tiles.clear();
				_tiles.addAll( ad.tiles );
				}

			if( ad.layoutPolicy != null &&
					( _layoutPolicy == null || !_layoutPolicy.equals( ad.layoutPolicy ) ) )
				{
				changeList.add( new PropertyChange<Article>( this, "layoutPolicy", _layoutPolicy, ad.layoutPolicy, callerKey ) );
				_layoutPolicy = ad.layoutPolicy;
				}

			if( ad.isSmoothscrolling != null && _isSmoothscrolling != ad.isSmoothscrolling )
				{
				changeList.add( new PropertyChange<Article>( this, "smoothScrolling", _isSmoothscrolling, ad.isSmoothscrolling, callerKey ) );
				_isSmoothscrolling = ad.isSmoothscrolling;
				}

			if( ad.dimensions != null &&
					( _dimensions == null || !_dimensions.equals( ad.dimensions ) ) )
				{
				changeList.add( new PropertyChange<Article>( this, "dimensions", _dimensions, ad.dimensions, callerKey ) );
				_dimensions = ad.dimensions;
				}

			if( ad.formatVersion != null && ( _formatVersion == null || !_formatVersion.equals( ad.formatVersion ) ) )
				{
				changeList.add( new PropertyChange<Article>( this, "formatVersion", _formatVersion, ad.formatVersion, callerKey ) );
				_formatVersion = ad.formatVersion;
				}

			if( ad.isParsed != null && _isParsed != ad.isParsed )
				{
				changeList.add( new PropertyChange<Article>( this, "isParsed", _isParsed, ad.isParsed, callerKey ) );
				_isParsed = ad.isParsed;
				}
			
			// Links present in the map overwrite the matching href; links absent from it leave the
			// href unchanged.
			if( ad.links != null )
				{
				final Map<String, LinkDescriptor> links = ad.links;
				
				if( links.containsKey( "contentUrl" ) )
					{
					final String contentUrl = ad.links.get( "contentUrl" ).href;

					if( !contentUrl.equals( _contentHref ) )
						{
						changeList.add( new PropertyChange<Article>( this, "contentHref", _contentHref, contentUrl, callerKey ) );
						_contentHref = contentUrl;
						}
					}

				if( links.containsKey( "articleFolio" ) )
					{
					final String manifestUrl = links.get( "articleFolio" ).href;

					if( !manifestUrl.equals( _manifestHref ) )
						{
						changeList.add( new PropertyChange<Article>( this, "manifestHref", _manifestHref, manifestUrl, callerKey ) );
						_manifestHref = manifestUrl;
						}
					}

				if( links.containsKey( "productIds" ) )
					{
					final String productIdsUrl = links.get( "productIds" ).href;

					if( !productIdsUrl.equals( _productIdsHref ) )
						{
						changeList.add( new PropertyChange<Article>( this, "productIdsHref", _productIdsHref, productIdsUrl, callerKey ) );
						_productIdsHref = productIdsUrl;
						}
					}
				}
			
			if( ad.isMigrated != null && _isMigrated != ad.isMigrated )
				{
				changeList.add( new PropertyChange<Article>( this, "migrated", _isMigrated, ad.isMigrated, callerKey ) );
				_isMigrated = ad.isMigrated;
				}
			
			if( ad.isTrustedContent != null && _isTrustedContent != ad.isTrustedContent ) {
				changeList.add( new PropertyChange<Article>( this, "isTrustedContent", _isTrustedContent, ad.isTrustedContent, callerKey ) );
				_isTrustedContent = PrimitiveUtils.safeAssign( ad.isTrustedContent );
			}

			if( ad.isFitToScreen != null && _isFitToScreen != ad.isFitToScreen ) {
				changeList.add( new PropertyChange<Article>( this, "isFitToScreen", _isFitToScreen, ad.isFitToScreen, callerKey ) );
				_isFitToScreen = PrimitiveUtils.safeAssign( ad.isFitToScreen );
			}

			changeList.addAll( getCalculatedChanges( oldValues, callerKey ) );
			
			// Any change, including those reported by the base class, marks the row as needing to
			// be persisted.
			if( !changeList.isEmpty() )
				{
				_persisted.set( false );
				}
		  }
		finally
			{
			/* Release Locks */
			_writeLock.unlock();

			/* Signal All the Things */
			if( !changeList.isEmpty() && !suppressChangeSignal )
				{
				// The dispatch runs after the write lock is released, and only when the caller did
				// not suppress it.
				_changedSignal.dispatch( changeList );
				}
			}

		return changeList;
		}

	/**
	 * Returns the values that getCalculatedChanges compares, queued in the order it removes them;
	 * here that is only isParsed.
	 */
	protected Queue<Object> getCalculatedPropertyValues()
		{
    final Queue<Object> oldValues = new LinkedList<Object>();
		oldValues.add( isParsed() );
		return oldValues;
		}
	
	/**
	 * Removes the snapshot values from the queue head in the order getCalculatedPropertyValues
	 * queued them and reports each value that now differs. An empty queue peeks null and is
	 * rejected.
	 */
	protected List<PropertyChange<Article>> getCalculatedChanges( final Queue<Object> oldValues, final Object callerKey )
		{
    final List<PropertyChange<Article>> changeList = new ArrayList<PropertyChange<Article>>();

		if( oldValues.peek() == null )
			{
			throw new IllegalArgumentException( "The provided oldValues appears to be malformed" );
			}
		
		final boolean oldIsParsed = (Boolean) oldValues.remove();
		if( oldIsParsed != isParsed() )
			{
			changeList.add( new PropertyChange<Article>( this, "isParsed", oldIsParsed, isParsed(), callerKey ) );
			}
		
		return changeList;
		}

	public boolean hideFromBrowsePage() {
		_readLock.lock();
		try {
			return _hideFromBrowsePage;
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * Returns the internal list itself, not a copy, so the caller sees later replacements made by
	 * updateWith.
	 */
	public List<Tile> getTiles() {
		_readLock.lock();
		try {
			return _tiles;
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * Compares by identity, so only a different object counts as a change; the change is
	 * dispatched after the lock is released.
	 */
	public void setManifest( final ModificationKey modificationKey, final Object callerKey, final ArticleManifestDescriptor manifestDescriptor ) {
		if( !validateKey( modificationKey ) ) {
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
		}
		final List<PropertyChange<Article>> changeList = new ArrayList<PropertyChange<Article>>();

		_writeLock.lock();
		try {
			if( manifestDescriptor == _manifest ) {
				return;
			}
			changeList.add( new PropertyChange<Article>( this, "manifest", _manifest, manifestDescriptor, callerKey ) );
			_manifest = manifestDescriptor;
		} finally {
			_writeLock.unlock();
			if( !changeList.isEmpty() ) {
				_changedSignal.dispatch( changeList );
			}
		}
	}

	public ArticleManifestDescriptor getManifest() {
		_readLock.lock();
		try {
			return _manifest;
		} finally {
			_readLock.unlock();
		}
	}

	public void setManifestJson( final ManifestJsonDescriptor manifestJsonDescriptor ) {
		_writeLock.lock();
		try {
			_manifestJson = manifestJsonDescriptor;
		} finally {
			_writeLock.unlock();
		}
	}

	public ManifestJsonDescriptor getManifestJson() {
		_readLock.lock();
		try {
			return _manifestJson;
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * Replaces the cached list and marks it as loaded, so getArticleSharedResources no longer
	 * queries the database.
	 */
	public void setArticleSharedResources( final ModificationKey modificationKey, final List<ArticleSharedResource> sharedResources ) {
		if( !validateKey( modificationKey ) ) {
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
		}

		_writeLock.lock();
		try {
			_sharedResources.clear();
			_sharedResources.addAll( sharedResources );
			_haveLoadedSharedResources.set( true );
		} finally {
			_writeLock.unlock();
		}
	}

	/**
	 * On the first call the list is filled, under that table's lock, from the
	 * ArticleSharedResource rows whose article column is this article. The flag is set before the
	 * query runs, so a failed query is only logged and not retried, and the list stays empty. The
	 * internal list is returned, not a copy.
	 */
	public List<ArticleSharedResource> getArticleSharedResources() {
		synchronized( _haveLoadedSharedResources ) {
			if( !_haveLoadedSharedResources.getAndSet( true ) ) {
				try {
					synchronized( ArticleSharedResource.DATABASE_LOCK ) {
						_sharedResources.addAll( ArticleSharedResource.getDao().queryBuilder().where()
								.eq( "article", this ).query() );
					}
				} catch( final SQLException e ) {
					DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to load SharedResources from Database" );
				}
			}
		}
		_readLock.lock();
		try {
			return _sharedResources;
		} finally {
			_readLock.unlock();
		}
	}

	public LayoutType getLayoutPolicy() {
		_readLock.lock();
		try {
			return _layoutPolicy;
		} finally {
			_readLock.unlock();
		}
	}

	public boolean isSmoothscrolling() {
		_readLock.lock();
		try {
			return _isSmoothscrolling;
		} finally {
			_readLock.unlock();
		}
	}

	public boolean isFitToScreen() {
		_readLock.lock();
		try {
			return _isFitToScreen;
		} finally {
			_readLock.unlock();
		}
	}
	
	public boolean isMigrated( )
		{
		_readLock.lock();
		try {
			return _isMigrated;
		} finally {
			_readLock.unlock();
		}
		}
	
	public boolean isTrusted( ) {
		_readLock.lock();
		try {
			return _isTrustedContent;
		} finally {
			_readLock.unlock();
		}
		}

	public boolean isServedFromPhoneGap( ) {
		_readLock.lock();
		try {
			return _isServedFromPhoneGap.get();
		} finally {
			_readLock.unlock();
		}
		}

	public Dimension getDimensions() {
		_readLock.lock();
		try {
			return _dimensions;
		} finally {
			_readLock.unlock();
		}
	}

	public boolean isParsed() {
		_readLock.lock();
		try {
			return _isParsed;
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * Marking an article unparsed also drops its manifest, and both changes go out in one dispatch
	 * after the lock is released. Setting the same value while no manifest is held dispatches
	 * nothing.
	 */
	public void setParsed(final ModificationKey modificationKey, final Object callerKey, final boolean isParsed) {
		if (!validateKey(modificationKey)) {
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		}

		final List<PropertyChange<Article>> changeList = new ArrayList<PropertyChange<Article>>();

		_writeLock.lock();
		try {
			if (_isParsed != isParsed) {
				changeList.add(new PropertyChange<Article>(this, "isParsed", _isParsed, isParsed, callerKey));
				_isParsed = isParsed;
			}

			if (!_isParsed && _manifest != null) {
				changeList.add(new PropertyChange<Article>(this, "manifest", _manifest, null, callerKey));
				_manifest = null;
			}
		} finally {
			_writeLock.unlock();
			if (!changeList.isEmpty()) {
				_changedSignal.dispatch(changeList);
			}
		}
	}

	/**
	 * Null until postConstruct has run.
	 */
	public Signal<ChangeSignalMessage<String>> getNamedAnchorChangedSignal() {
		return _namedAnchorChangedSignal;
	}

	public AccessState getAccessState() {
		_readLock.lock();
		try {
			return _accessState;
		} finally {
			_readLock.unlock();
		}
	}

	public boolean canPreview() {
		return _entitlementService.canPreview( this );
	}

	/**
	 * Before the base class writes the row, _pagesViewed is encoded into _collectionData as Base64
	 * of its Java serialization, so postConstruct can restore it later. A serialization failure is
	 * logged, and the row is still written with the earlier text.
	 */
	@Override
	public void persist() throws SQLException {
		_readLock.lock();
		try {
			try {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				final ObjectOutputStream oos = new ObjectOutputStream( baos );
				oos.writeObject( _pagesViewed );
				oos.close();

				_collectionData = Base64.encodeToString( baos.toByteArray(), Base64.DEFAULT );
				baos.close();
			} catch( final IOException e ) {
				DpsLog.wtf( DpsLogCategory.DATABASE, e, "There was a problem serializing the Article collections" );
			}

			super.persist();
		} finally {
			_readLock.unlock();
		}
	}

	@Override
	public String toString()
		{
		// The hash code tells apart separate in-memory objects that share an id.
		return "[Article " + getId() + " -- " + hashCode() + "]";
		}

	/**
	 * The content of another version is downloaded again before it is shown: its manifest, then
	 * the files whose md5 changed.
	 */
	@Override
	protected void onNewVersion( final ModificationKey modificationKey, final Object callerKey )
		{
		// Clearing parsed also drops the manifest, and NOTHING resets every download bit to 0, so
		// the article no longer reads as downloaded.
		setParsed( modificationKey, callerKey, false );
		setDownloaded( modificationKey, callerKey, DownloadPart.NOTHING );
		}

	/**
	 * Requires postConstruct to have created the signal. The swap is atomic, so each concurrent
	 * setter reports the anchor it actually replaced.
	 */
	public void setNamedAnchor( final String namedAnchor ) {
		// Store the new anchor
		final String oldNamedAnchor = _namedAnchor.getAndSet( namedAnchor );

		// Signal the anchor change
		_namedAnchorChangedSignal.dispatch( new ChangeSignalMessage<String>( oldNamedAnchor, namedAnchor, this ) );
	}

	public String getAndResetNamedAnchor() {
		return _namedAnchor.getAndSet( null );
	}

	/**
	 * Returns the running refresh if the current state-changing operation is one. Otherwise it
	 * creates a new refresh, starts it on the executor and returns it. The lock makes concurrent
	 * callers run the check and the start one after the other. A DoubleStartException is logged,
	 * and the operation is still returned.
	 */
	public RefreshProductIdsOperation refreshProductIds()
	{
		synchronized (_refreshProductIdsLock) 
		{
			final Operation op = getCurrentStateChangingOperation();
			if (op instanceof RefreshProductIdsOperation)
				{
				return (RefreshProductIdsOperation) op;
				}
			else
				{
				final RefreshProductIdsOperation refreshOperation = _operationFactory.createRefreshProductIdsOperation( this );
				try
					{
					refreshOperation.start( _executor );
					}
				catch( final Operation.DoubleStartException e )
					{
					DpsLog.e( DpsLogCategory.OPERATIONS, e, "Unexpected DoubleStartException" );
					}
				
				return refreshOperation;
				}
		}
	}
	
	/**
	 * Only a changed timestamp marks the row as needing to be persisted.
	 */
	@Override
	public void setLastAccessedTime( final ModificationKey modificationKey, final long timestamp ) {
		if( !validateKey( modificationKey ) ) {
			throw new IllegalArgumentException( "You must have the modificationKey in order to modify this item" );
		}

		_writeLock.lock();
		try {
			if( _lastAccessedTime != timestamp ) {
				_lastAccessedTime = timestamp;

				_persisted.set( false );
			}
		} finally {
			_writeLock.unlock();
		}
	}

	@Override
	public long getLastAccessedTime() {
		_readLock.lock();
		try {
			return _lastAccessedTime;
		} finally {
			_readLock.unlock();
		}
	}

	/**
	 * This method and the one below are the hooks the base class uses for its own database access.
	 */
	@Override
	protected Dao<Article, String> getInternalDao() throws SQLException {
		return getDao();
	}

  @Override
	protected Object getDatabaseLock() {
		return DATABASE_LOCK;
	}
}
