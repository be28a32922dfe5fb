package org.fenverel.adventistreview.collectionview;

import java.util.IdentityHashMap;
import java.util.Map;

import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.articlemodel.VideoOverlay;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewController;
import org.fenverel.adventistreview.collectionview.controller.HudViewController;
import org.fenverel.adventistreview.collectionview.controller.NavigationController;
import org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory;
import org.fenverel.adventistreview.collectionview.model.VideoOverlayViewModel;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.UnversionedReference;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;

/**
 * What the views and controllers of one open collection share: the activity and its fragment, the
 * HUD, the open collection's element, the drawer's collection, the publication, the navigation
 * controller and the overlay view models that outlive their views.
 */
public class CollectionContext
{
	private final CollectionActivity _activity;
	private final CollectionElement _collectionElement;
	private final UnversionedReference<Publication> _publication;
	private final CollectionElement _drawerCollectionElement;
	private final CollectionFragment _fragment;
	private final ApplicationDownloadManager _applicationDownloadManager;
	private final ViewControllerFactory _controllerFactory;
	private final boolean _isExecutingOpenTo;
	private final NavigationController _navigationController;
	private final Map<Overlay, Object> _overlayModels = new IdentityHashMap<Overlay, Object>();
	private CollectionViewController _collectionViewController;

	public CollectionContext( CollectionActivity activity, HudViewController hudViewController, CollectionElement collectionElement, UnversionedReference<Publication> publication,
			CollectionElement drawerCollectionElement, CollectionFragment fragment, ApplicationDownloadManager applicationDownloadManager,
			ViewControllerFactory controllerFactory, boolean isExecutingOpenTo )
	{
		_activity = activity;
		_collectionElement = collectionElement;
		_publication = publication;
		_drawerCollectionElement = drawerCollectionElement;
		_fragment = fragment;
		_applicationDownloadManager = applicationDownloadManager;
		_controllerFactory = controllerFactory;
		_isExecutingOpenTo = isExecutingOpenTo;
		_navigationController = new NavigationController( this );
	}

	public CollectionActivity getActivity()
	{
		return _activity;
	}

	/** The element of the open collection. */
	public CollectionElement getCollectionElement()
	{
		return _collectionElement;
	}

	public Collection getCollection()
	{
		return (Collection) _collectionElement.getContentElement();
	}

	public UnversionedReference<Publication> getPublication()
	{
		return _publication;
	}

	/** The top-level collection the drawer lists. */
	public Collection getDrawerCollection()
	{
		return (Collection) _drawerCollectionElement.getContentElement();
	}

	public CollectionFragment getFragment()
	{
		return _fragment;
	}

	public ApplicationDownloadManager getApplicationDownloadManager()
	{
		return _applicationDownloadManager;
	}

	public ViewControllerFactory getControllerFactory()
	{
		return _controllerFactory;
	}

	public boolean isExecutingOpenTo()
	{
		return _isExecutingOpenTo;
	}

	public NavigationController getNavigationController()
	{
		return _navigationController;
	}

	public CollectionViewController getCollectionViewController()
	{
		return _collectionViewController;
	}

	void setCollectionViewController( CollectionViewController collectionViewController )
	{
		_collectionViewController = collectionViewController;
	}

	/**
	 * The view model of an overlay, made on the first request and kept for as long as this
	 * collection is open, so a rebuilt overlay view finds the state (a video's position, ...) of the
	 * one before. Only video overlays have one; null for the others.
	 */
	public synchronized Object getOverlayViewModel( Overlay overlay, Article article, CollectionElement collectionElement )
	{
		Object model = _overlayModels.get( overlay );
		if( model == null && overlay instanceof VideoOverlay )
		{
			model = new VideoOverlayViewModel( (VideoOverlay) overlay, article, collectionElement );
			_overlayModels.put( overlay, model );
		}
		return model;
	}
}
