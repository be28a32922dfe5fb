/*
 * Builds the screen's views in onCreate, then hands loadCollections to the background executor,
 * where the database and collection chunks are read. loadCollections posts openCollection to the
 * UI thread on success, or an error title on the splash on failure. openCollection wires the
 * shared CollectionContext, the collection view controller and the scroll position manager, and
 * only then dismisses the splash. Until then _collectionContext and _collectionViewController are
 * null, so getCollectionContext may return null and onDestroy checks for it.
 */
package org.fenverel.adventistreview.collectionview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.collectionview.controller.CollectionScrollPositionManager;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewController;
import org.fenverel.adventistreview.collectionview.controller.HudViewController;
import org.fenverel.adventistreview.collectionview.controller.LoadAt;
import org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory;
import org.fenverel.adventistreview.collectionview.drawer.DrawerView;
import org.fenverel.adventistreview.collectionview.view.CollectionDrawerLayout;
import org.fenverel.adventistreview.collectionview.view.SplashScreenView;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.UnversionedReference;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;
import org.fenverel.adventistreview.utils.DpsActivity;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * The launcher: the collection screen. It builds its views, then loads the publication and its
 * root and drawer collections off the UI thread, and once they are in opens the root collection
 * at its saved (or first) element. The intent extras EXTRA_ENTITY_NAME and EXTRA_ELEMENT_PATH open
 * it at another element, loading the page around that path when the element is not loaded. With
 * EXTRA_COLLECTION_ELEMENT_ID the screen opens that nested collection element's collection instead,
 * which the drawer then lists.
 */
public class CollectionActivity extends DpsActivity
{
	/**
	 * Intent extra keys: openNestedCollection writes the id and entity name, and loadCollections
	 * and getLoadAt read all three.
	 */
	public static final String EXTRA_ENTITY_NAME = "loadAtEntityName";
	public static final String EXTRA_ELEMENT_PATH = "loadAtElementPath";
	public static final String EXTRA_COLLECTION_ELEMENT_ID = "collectionElementId";
	/**
	 * Tag passed to the view factory with savedInstanceState when the collection fragment is
	 * created.
	 */
	private static final String FRAGMENT_TAG = "CollectionFragment";

	@Inject
	ViewFactory _viewFactory;
	@Inject
	ViewControllerFactory _viewControllerFactory;
	@Inject
	EntityFactory _entityFactory;
	@Inject
	ApplicationDownloadManager _applicationDownloadManager;
	@Inject
	BackgroundExecutor _executor;
	@Inject
	ThreadUtils _threadUtils;

	private CollectionDrawerLayout _container;
	private DrawerView _drawerView;
	private SplashScreenView _splashScreenView;
	private HudViewController _hudViewController;
	private CollectionFragment _collectionFragment;
	/**
	 * Assigned only in openCollection, on the UI thread, after a successful load.
	 */
	private CollectionContext _collectionContext;
	private CollectionViewController _collectionViewController;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Injection has to come first: every @Inject field is used in the lines below.
		MainApplication.getApplication().getApplicationGraph().inject( this );

		_container = _viewFactory.createCollectionViewContainer( this );
		setContentView( _container );
		// The drawer is found in the container's hierarchy, so this lookup only works after
		// setContentView.
		_drawerView = (DrawerView) findViewById( R.id.drawer );
		_drawerView.init();
		_hudViewController = _viewControllerFactory.createHudViewController( this );
		// The fragment exists before loading starts, so openCollection can hand it to the context
		// and the controller.
		_collectionFragment = _viewFactory.createCollectionFragment( this, savedInstanceState, FRAGMENT_TAG );
		_splashScreenView = _viewFactory.createSplashScreenView( this, _container );
		// The splash covers the container until openCollection dismisses it; on a load failure it
		// stays and shows the error title.
		_container.addView( _splashScreenView );

		// Loading reads the database and pages in chunks, so it runs on the background executor
		// instead of the UI thread.
		_executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				loadCollections();
			}
		} );
	}

	/** Off the UI thread: the publication, its collections and their first pages. */
	void loadCollections()
	{
		try
		{
			final Publication publication = _entityFactory.loadPublication();
			// Without the extra the id is -1; when queryForId finds no element, the publication's
			// root and drawer collections are used.
			final CollectionElement nestedElement = CollectionElement.getDao().queryForId( getIntent().getIntExtra( EXTRA_COLLECTION_ELEMENT_ID, -1 ) );
			final Collection rootCollection = nestedElement != null ? (Collection) nestedElement.getContentElement() : publication.loadRootCollection();
			// For a nested element the drawer lists the same collection the screen opens.
			final Collection drawerCollection = nestedElement != null ? rootCollection : publication.loadDrawerCollection();
			// The list is discarded; the call only makes the leading chunk's viewable elements
			// load here, off the UI thread.
			rootCollection.refreshLeadingChunk().getViewableElements();
			final LoadAt loadAt = getLoadAt();
			// An extra chunk around the path is created only when a path is given and no chunk
			// refreshed above holds the named element.
			if( loadAt != null && loadAt.elementPath != null && !isLoaded( rootCollection, loadAt.entityName ) )
			{
				rootCollection.getChunks().createChunk( PagedChunk.loadAt( loadAt.elementPath ) );
			}
			( drawerCollection == rootCollection ? drawerCollection.loadLeadingChunk() : drawerCollection.refreshLeadingChunk() ).getViewableElements();
			// Top-level collections get their element from the entity factory, which creates it
			// when it is missing; with identical collections the drawer reuses the root's element.
			final CollectionElement rootElement = nestedElement != null ? nestedElement : _entityFactory.getOrCreateTopLevelCollectionElement( rootCollection );
			final CollectionElement drawerElement = drawerCollection == rootCollection ? rootElement : _entityFactory.getOrCreateTopLevelCollectionElement( drawerCollection );
			_threadUtils.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					// The activity may finish while loading runs; then nothing is opened.
					if( !isFinishing() )
					{
						openCollection( new UnversionedReference<Publication>( publication ), rootElement, drawerElement, loadAt );
					}
				}
			} );
		}
		catch( final Throwable t )
		{
			// Any Throwable, errors included, lands here: it is logged, and the splash stays up
			// with the load error text instead of being dismissed.
			DpsLog.e( DpsLogCategory.VIEW_CONTROLLER, t, "Loading the publication failed" );
			_threadUtils.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					( (TextView) _splashScreenView.findViewById( R.id.splash_title ) ).setText( R.string.collection_load_error );
				}
			} );
		}
	}

	private LoadAt getLoadAt()
	{
		String entityName = getIntent().getStringExtra( EXTRA_ENTITY_NAME );
		// No entity name means no LoadAt, even when a path is given; a name without a path yields
		// a null elementPath, so loadCollections pages nothing in for it.
		return entityName == null ? null : new LoadAt( entityName, getIntent().getStringExtra( EXTRA_ELEMENT_PATH ) );
	}

	/** Whether a loaded chunk of the collection holds a viewable element of that name. */
	private static boolean isLoaded( Collection collection, String entityName )
	{
		// Only chunks already loaded are searched; a null content name never equals entityName.
		for( PagedChunk chunk : collection.getChunks().getChunks() )
		{
			for( CollectionElement element : chunk.getViewableElements() )
			{
				if( entityName.equals( element.getContentElement().getName() ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * UI thread: the context, the controller and the scroll position of the loaded collection. A
	 * LoadAt element becomes the focus the scroll position manager looks for in the chunks.
	 */
	void openCollection( UnversionedReference<Publication> publication, CollectionElement rootElement, CollectionElement drawerElement, LoadAt loadAt )
	{
		if( loadAt != null )
		{
			// This has to happen before the scroll position manager below is created for
			// rootElement.
			rootElement.setScrollPosition( new CollectionScrollPosition( 0, 0, 0, loadAt.entityName, null, null ), null, false );
		}
		_collectionContext = _viewControllerFactory.createCollectionContext( this, _hudViewController, rootElement, publication, drawerElement, _collectionFragment,
				_applicationDownloadManager, false );
		_collectionViewController = _viewControllerFactory.createCollectionViewController( this, _hudViewController, _collectionFragment, loadAt );
		// The controller is set before init because the context hands it out through
		// getCollectionViewController, which ArticleViewController uses to reach the collection
		// download manager.
		_collectionContext.setCollectionViewController( _collectionViewController );
		CollectionScrollPositionManager scrollPositionManager = _viewControllerFactory.createCollectionScrollPositionManager( rootElement, (Collection) rootElement.getContentElement(),
				CollectionScrollPositionManager.ScrollPositionManagerMode.COLLECTION_FRAGMENT, false );
		_collectionViewController.init( _collectionContext, scrollPositionManager );
		_drawerView.setCollectionContext( _collectionContext );
		// The splash is dismissed last, so it covers the screen until the context, controller and
		// drawer are all wired.
		_splashScreenView.dismiss();
	}

	public CollectionContext getCollectionContext()
	{
		return _collectionContext;
	}

	/** Opens the collection of a nested collection element at its element of this name, on a screen of its own. */
	public void openNestedCollection( CollectionElement collectionElement, String entityName )
	{
		// The new screen runs its own loadCollections with these extras; no EXTRA_ELEMENT_PATH is
		// set, so no chunk is paged in for the name when it is not loaded.
		startActivity( new Intent( this, CollectionActivity.class ).putExtra( EXTRA_COLLECTION_ELEMENT_ID, collectionElement.getId() ).putExtra( EXTRA_ENTITY_NAME, entityName ) );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// The HUD sees the item first; the superclass gets it only when the HUD returns false.
		return _hudViewController.onOptionsItemSelected( item ) || super.onOptionsItemSelected( item );
	}

	@Override
	protected void onDestroy()
	{
		// Still null when loading failed or has not finished.
		if( _collectionViewController != null )
		{
			_collectionViewController.onDestroy();
		}
		super.onDestroy();
	}
}
