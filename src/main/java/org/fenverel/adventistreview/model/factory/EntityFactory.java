/*
 * Builds and finds the model objects and fetches data from the delivery service. Each getOrCreate
 * method reads an entity by its descriptor's id through that type's DAO and builds a new one only
 * when none is found. construct then sets the current publication id on it, fills its injected
 * fields and post-constructs it, which registers it in the object cache. download and
 * downloadDescriptor turn an href into bytes and then into a descriptor; the load methods use them
 * and fall back to stored rows when the fetch fails. Entities built before loadPublication runs
 * get a null publication id.
 */
package org.fenverel.adventistreview.model.factory;

import com.google.common.io.ByteStreams;
import com.j256.ormlite.dao.Dao;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.ViewerExceptionCode;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.Entity;
import org.fenverel.adventistreview.model.Layout;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.LayoutCardTemplate;
import org.fenverel.adventistreview.model.vo.ArticleDescriptor;
import org.fenverel.adventistreview.model.vo.BannerDescriptor;
import org.fenverel.adventistreview.model.vo.CardTemplateDescriptor;
import org.fenverel.adventistreview.model.vo.CollectionDescriptor;
import org.fenverel.adventistreview.model.vo.ElementsDescriptor;
import org.fenverel.adventistreview.model.vo.LayoutDescriptor;
import org.fenverel.adventistreview.model.vo.LinkDescriptor;
import org.fenverel.adventistreview.model.vo.PublicationDescriptor;
import org.fenverel.adventistreview.model.vo.Resource;
import org.fenverel.adventistreview.model.vo.SharedResourceDescriptor;
import org.fenverel.adventistreview.operation.VersionedEntityMimeTypes;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.persistence.Persistent;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParserException;
import org.fenverel.adventistreview.utils.ExceptionUtils;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * Makes the model's objects: an entity already in memory or in the database is returned as it is,
 * a new one is built from its descriptor, injected and post-constructed. Also fetches what the
 * delivery service holds for an href.
 */
@Singleton
public class EntityFactory
{
	@Inject EntityDeliveryServiceParser _entityParser;
	@Inject ExceptionUtils _exceptionUtils;
	@Inject HttpUtils _httpUtils;
	@Inject SettingsService _settingsService;

	/** The publication entities are delivered for, once loaded. */
	private volatile String _publicationId = null;

	@Inject
	public EntityFactory()
	{
	}

	/** Fills the injected fields of a model object built outside the graph. */
	public void inject( Object object )
	{
		// Goes through the graph held by MainApplication, so objects made with new, such as
		// entities built from descriptors, receive their fields.
		MainApplication.getApplication().getApplicationGraph().inject( object );
	}

	/**
	 * Lets find and findBy take a static getter such as Article::getDao, with the SQLException
	 * that getter may throw.
	 */
	private interface DaoGetter<T>
	{
		Dao<T, String> get() throws SQLException;
	}

	/** The object of that id from the cache or the database, or null. */
	private <T> T find( DaoGetter<T> dao, String id )
	{
		try
		{
			// A null id gives null without using the DAO. A failed query is logged and also gives
			// null, so callers cannot tell a missing row from a read error.
			return id == null ? null : dao.get().queryForId( id );
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to read entity %s", id );
			return null;
		}
	}

	/** The first stored object whose column holds this value, or null. */
	private <T> T findBy( DaoGetter<T> dao, String column, String value )
	{
		try
		{
			final List<T> found = dao.get().queryForEq( column, value );
			// When several rows share the value, only the first match is used.
			return found.isEmpty() ? null : found.get( 0 );
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to read entity %s", value );
			return null;
		}
	}

	private <T extends Entity<T>> T construct( T entity )
	{
		// This is the id that loadPublication set; it is null before that call.
		entity.setPublicationId( _publicationId );
		inject( entity );
		// Runs after inject because postConstruct uses the injected signal factory to create the
		// change signal.
		entity.postConstruct();
		return entity;
	}

	/** Persists, logging a failure. */
	public void persist( Persistent persistent )
	{
		try
		{
			persistent.persist();
		}
		catch( SQLException e )
		{
			DpsLog.e( DpsLogCategory.DATABASE, e, "Failed to persist %s", persistent );
		}
	}

	/** A stored article learns the version the delivery service lists now. */
	public synchronized Article getOrCreateArticle( ArticleDescriptor descriptor )
	{
		// A stored article keeps its stored version and only its listed version changes. If the
		// stored version is "3" and the listed one is "4", isOutdated returns true.
		final Article article = find( Article::getDao, Entity.idOf( descriptor ) );
		if( article != null )
		{
			article.setListedVersion( descriptor.version );
			return article;
		}
		return construct( new Article( descriptor ) );
	}

	public synchronized Collection getOrCreateFilteredCollection( CollectionDescriptor descriptor )
	{
		final Collection collection = find( Collection::getDao, Entity.idOf( descriptor ) );
		// A stored collection is returned as it is; nothing from this descriptor is applied to it.
		return collection != null ? collection : construct( new Collection( descriptor ) );
	}

	public synchronized Banner getOrCreateBanner( BannerDescriptor descriptor )
	{
		final Banner banner = find( Banner::getDao, Entity.idOf( descriptor ) );
		return banner != null ? banner : construct( new Banner( descriptor ) );
	}

	public Publication getPublication( String id )
	{
		return find( Publication::getDao, id );
	}

	public Layout findLayout( String id )
	{
		return find( Layout::getDao, id );
	}

	/** The article, collection or banner of that type name and id. */
	public ContentElement<?> findContentElement( String type, String id )
	{
		// Any type other than "Article" or "Collection" is looked up as a banner.
		if( "Article".equals( type ) )
		{
			return find( Article::getDao, id );
		}
		return "Collection".equals( type ) ? find( Collection::getDao, id ) : find( Banner::getDao, id );
	}

	public CollectionElement createCollectionElement( Collection collection, ContentElement<?> contentElement, int chunkId, int index, String sortValue, CardTemplate cardTemplate )
	{
		final CollectionElement collectionElement = new CollectionElement( collection, contentElement, chunkId, index, sortValue, cardTemplate );
		inject( collectionElement );
		collectionElement.postConstruct();
		return collectionElement;
	}

	/** The element standing for a top-level collection itself, stored with its scroll position. */
	public synchronized CollectionElement getOrCreateTopLevelCollectionElement( Collection collection ) throws SQLException
	{
		// A search collection never reuses a stored element and gets a new one on each call.
		if( !collection.isSearch() )
		{
			synchronized( CollectionElement.DATABASE_LOCK )
			{
				// A top-level element has no owning collection, so its collectionId column is
				// null; the element is matched by the collection's type and id.
				final CollectionElement stored = CollectionElement.getDao().queryBuilder().where().isNull( "collectionId" )
						.and().eq( "contentType", collection.getType() ).and().eq( "contentId", collection.getId() ).queryForFirst();
				if( stored != null )
				{
					return stored;
				}
			}
		}
		// The element is built with no owning collection, sort value or card template, and is
		// written at once so the next call finds it.
		final CollectionElement collectionElement = createCollectionElement( null, collection, -1, 0, null, null );
		collectionElement.persist();
		return collectionElement;
	}

	public synchronized SharedResource getOrCreateSharedResource( SharedResourceDescriptor descriptor )
	{
		final SharedResource sharedResource = find( SharedResource::getDao, descriptor.selfHref );
		// A new shared resource is neither injected nor written here; its persist must be called
		// to store it.
		return sharedResource != null ? sharedResource : new SharedResource( descriptor );
	}

	/** The join is added to the article's shared resources as well. */
	public ArticleSharedResource createArticleSharedResource( Article article, Resource resource, SharedResource sharedResource )
	{
		final ArticleSharedResource articleSharedResource = new ArticleSharedResource( article, resource.href, sharedResource );
		// The list getArticleSharedResources returns must accept additions. The join itself is not
		// persisted here.
		article.getArticleSharedResources().add( articleSharedResource );
		return articleSharedResource;
	}

	/**
	 * The body the delivery service returns for an href, asked for with that MIME type.
	 */
	public byte[] download( String href, String mimeType ) throws DistributionException
	{
		// The settings turn the href into a full delivery URL, and the MIME type is added to the
		// request, which is built through the New Relic OkHttp wrapper.
		final Request request = _httpUtils.addMimeType( OkHttp2Instrumentation.build( _httpUtils.createRequestBuilder().url( _settingsService.createDeliveryUrl( href ) ) ), mimeType );
		try
		{
			final Response response = OkHttp2Instrumentation.newCall( _httpUtils.getHttpClient(), request ).execute();
			final ResponseBody body = response.body();
			try
			{
				// Any status outside the success range throws with the URL and the status code;
				// the finally block still closes the body.
				if( !response.isSuccessful() )
				{
					throw new DistributionException( ViewerExceptionCode.BAD_RESPONSE, "Request for " + href + " failed", null, request.url(), response.code() );
				}
				return ByteStreams.toByteArray( body.byteStream() );
			}
			finally
			{
				body.close();
			}
		}
		catch( IOException e )
		{
			// Connection and read failures are converted by ExceptionUtils and thrown, so callers
			// handle only DistributionException.
			throw _exceptionUtils.convertIOException( e );
		}
	}

	/** Fetches an href and reads its JSON into a descriptor of that type. */
	public <D> D downloadDescriptor( String href, String mimeType, Class<D> type ) throws DistributionException
	{
		try
		{
			return _entityParser.parse( new ByteArrayInputStream( download( href, mimeType ) ), type );
		}
		catch( EntityDeliveryServiceParserException e )
		{
			// JSON that cannot be parsed becomes a PARSE_ERROR with no URL and status -1, so the
			// load methods fall back to stored rows for it as well.
			throw new DistributionException( ViewerExceptionCode.PARSE_ERROR, "Could not parse " + href, e, null, -1 );
		}
	}

	public ElementsDescriptor downloadElements( String href, String mimeType ) throws DistributionException
	{
		return downloadDescriptor( href, mimeType, ElementsDescriptor.class );
	}

	/**
	 * The publication the settings name, fetched from the delivery service and stored (without the
	 * service, the one an earlier start stored); the entities made afterwards belong to it.
	 */
	public synchronized Publication loadPublication() throws DistributionException, SQLException
	{
		Publication publication;
		try
		{
			final PublicationDescriptor descriptor = downloadDescriptor( "publication/" + _settingsService.getPublicationId(),
					VersionedEntityMimeTypes.PUBLICATION, PublicationDescriptor.class );
			publication = find( Publication::getDao, Entity.idOf( descriptor ) );
			// A stored publication is reused as it is, even when the fetched descriptor differs;
			// only a new one is built and written.
			if( publication == null )
			{
				publication = construct( new Publication( descriptor ) );
				publication.persist();
			}
		}
		catch( DistributionException e )
		{
			// Without the service there is no descriptor id, so the stored row is matched by its
			// entityName column against the id from the settings. When no row matches, the
			// download error is rethrown.
			publication = findBy( Publication::getDao, "entityName", _settingsService.getPublicationId() );
			if( publication == null )
			{
				throw e;
			}
			DpsLog.w( DpsLogCategory.DATABASE, e, "Opening the stored publication %s", publication.getId() );
		}
		_publicationId = publication.getId();
		return publication;
	}

	/** The collection at that href, fetched from the delivery service and stored (without the service, as stored). */
	public Collection loadCollection( String href ) throws DistributionException, SQLException
	{
		try
		{
			final Collection collection = getOrCreateFilteredCollection( downloadDescriptor( href, VersionedEntityMimeTypes.VIEW, CollectionDescriptor.class ) );
			// persist writes only when the entity has changes its row does not hold yet, so a
			// collection read from the database is not written again.
			collection.persist();
			return collection;
		}
		catch( DistributionException e )
		{
			// This finds a collection only when the href asked for equals the self link stored for
			// it.
			final Collection stored = findBy( Collection::getDao, "selfHref", href );
			if( stored == null )
			{
				throw e;
			}
			return stored;
		}
	}

	/** The layout at that href with its card templates, fetched and stored unless already stored. */
	public synchronized Layout loadLayout( String href ) throws DistributionException
	{
		final LayoutDescriptor descriptor = downloadDescriptor( href, VersionedEntityMimeTypes.LAYOUT, LayoutDescriptor.class );
		// A stored layout is returned without fetching its template links again; it reads its
		// joins lazily.
		final Layout stored = find( Layout::getDao, Entity.idOf( descriptor ) );
		if( stored != null )
		{
			return stored;
		}
		final Layout layout = construct( new Layout( descriptor ) );
		final List<LayoutCardTemplate> joins = new ArrayList<LayoutCardTemplate>();
		try
		{
			// The layout row is written before the joins that point to it.
			layout.persist();
			for( LinkDescriptor link : descriptor.cardTemplates )
			{
				final CardTemplateDescriptor templateDescriptor = downloadDescriptor( link.href, VersionedEntityMimeTypes.CARD_TEMPLATE, CardTemplateDescriptor.class );
				// A template that is already stored is reused, so several layouts can share one
				// template row.
				CardTemplate template = find( CardTemplate::getDao, Entity.idOf( templateDescriptor ) );
				if( template == null )
				{
					template = construct( new CardTemplate( templateDescriptor ) );
					template.persist();
				}
				final LayoutCardTemplate join = new LayoutCardTemplate( layout, template );
				join.persist();
				joins.add( join );
			}
		}
		catch( SQLException e )
		{
			// Database errors are rethrown unchecked, because the method declares only
			// DistributionException.
			throw new IllegalStateException( "Could not store the layout " + href, e );
		}
		// The joins just written are handed to the layout, so getCardTemplates does not query for
		// them.
		layout.setCardTemplates( joins );
		return layout;
	}
}
