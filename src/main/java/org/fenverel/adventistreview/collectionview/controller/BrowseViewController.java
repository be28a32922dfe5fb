/*
 * Builds the browse page for one collection element once, on the first call to getView, and drives
 * it from there. A background load reads the collection's first page and passes its elements to
 * the UI thread, where they are appended to _cards. The adapter reads that same list and chooses a
 * banner layout or a row layout for each card. A tap goes to onCardClicked, which reports the
 * click according to the content type. It then either follows a banner's link or moves the open
 * collection to the element by name, and opens a nested collection when the open one lacks that
 * element.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.BannerEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.analytics.SearchEvents;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.collectionview.pinning.PinView;
import org.fenverel.adventistreview.collectionview.view.EntityView;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.exceptions.DistributionException;
import org.fenverel.adventistreview.operation.purge.PurgeManager;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * The browse page of a nested collection element: its title, its pin button and one card per
 * element of its loaded page, banners with their image. A tap on a card reports the click and
 * focuses that element: in the open collection when it has it, otherwise in this page's collection,
 * opened at it. A banner's tap opens its link.
 */
public class BrowseViewController extends AbstractEntityViewController
{
	/**
	 * Hands the results of background work back to the UI thread, because the card list and the
	 * image views are changed only there.
	 */
	private final ThreadUtils _threadUtils;
	private final BackgroundExecutor _executor;
	private final ViewFactory _viewFactory;
	private final CollectionEvents _collectionEvents;
	private final ArticleEvents _articleEvents;
	private final BannerEvents _bannerEvents;
	private final Collection _collection;
	/**
	 * Written once by loadCards on the UI thread and read by the adapter. It stays empty until
	 * that load finishes, and stays empty for good if the load fails.
	 */
	private final List<CollectionElement> _cards = new ArrayList<CollectionElement>();
	/**
	 * Created by the first getView call and then reused, so the header, the pin view and the card
	 * load are each set up once per controller.
	 */
	private EntityView _view;

	public BrowseViewController( CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromFocusElement, int viewableElementIndex, boolean allowStartDownload,
			ThreadUtils threadUtils, BackgroundExecutor executor, SettingsService settingsService, DeviceUtils deviceUtils, ViewFactory viewFactory, NetworkUtils networkUtils,
			CollectionEvents collectionEvents, ArticleEvents articleEvents, BannerEvents bannerEvents, SignalFactory signalFactory, OperationFactory operationFactory,
			PurgeManager purgeManager, AuthenticationModel authenticationModel, SearchEvents searchEvents, PinManager pinManager )
	{
		super( collectionContext, collectionElement, distanceFromFocusElement, viewableElementIndex, allowStartDownload );
		_threadUtils = threadUtils;
		_executor = executor;
		_viewFactory = viewFactory;
		_collectionEvents = collectionEvents;
		_articleEvents = articleEvents;
		_bannerEvents = bannerEvents;
		// The cast requires this element's content to be a Collection; any other type throws
		// ClassCastException while the controller is being built.
		_collection = (Collection) collectionElement.getContentElement();
	}

	@Override
	public EntityView getView()
	{
		// Everything inside this block runs only once; later calls return the same view with its
		// list and adapter already attached.
		if( _view == null )
		{
			_view = _viewFactory.createBrowseView( _collectionContext.getActivity() );
			( (TextView) _view.findViewById( R.id.browse_title ) ).setText( CollectionViewUtils.titleOf( _collection ) );
			LinearLayout header = (LinearLayout) _view.findViewById( R.id.browse_header );
			// The pin view is inflated against the header as its parent and then added to it, to
			// the right of or below the title, depending on the header's layout.
			PinView pinView = _viewFactory.createPinView( _collectionContext.getActivity(), header );
			pinView.setCollection( _collection );
			header.addView( pinView );
			RecyclerView list = (RecyclerView) _view.findViewById( R.id.browse_list );
			// LinearLayoutManager is vertical by default, so the cards stack one under another.
			list.setLayoutManager( new LinearLayoutManager( _view.getContext() ) );
			final CardAdapter adapter = new CardAdapter();
			list.setAdapter( adapter );
			// The adapter is attached before the load starts, so it reports zero items until
			// loadCards adds the cards and calls notifyDataSetChanged.
			loadCards( adapter );
		}
		return _view;
	}

	/** Off the UI thread: the collection's first page, loaded when it is not in yet, becomes the cards. */
	private void loadCards( final CardAdapter adapter )
	{
		_executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// This runs on the executor, so any wait for the first page stays off the UI
					// thread.
					final List<CollectionElement> cards = _collection.loadLeadingChunk().getElementsClone();
					_threadUtils.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							// _cards is written only here, on the UI thread, which is the same
							// thread the adapter reads it on.
							_cards.addAll( cards );
							adapter.notifyDataSetChanged();
						}
					} );
				}
				catch( final Exception e )
				{
					// Any exception from the load is logged and leaves the list without cards;
					// nothing retries the load.
					DpsLog.e( DpsLogCategory.VIEW_CONTROLLER, e, "Loading the cards of %s failed", _collection.getName() );
				}
			}
		} );
	}

	/** The browse page is shown: the collection counts as opened and viewed. */
	@Override
	public void onFocus()
	{
		// The base class handles focus first, and only then are the open and view events reported
		// for this element.
		super.onFocus();
		_collectionEvents.trackOpen( _collectionElement, _collectionContext );
		_collectionEvents.trackView( _collectionElement, _collectionContext );
	}

	void onCardClicked( CollectionElement card )
	{
		ContentElement<?> content = card.getContentElement();
		// Articles and every other non-banner type report their own click event and then reach
		// show below. A banner reports its click, opens its link and returns, so show is never
		// called for it from here.
		if( content instanceof Article )
		{
			_articleEvents.trackClick( card, _collectionElement );
		}
		else if( content instanceof Banner )
		{
			_bannerEvents.trackClick( card, _collectionElement );
			openLink( (Banner) content );
			return;
		}
		else
		{
			_collectionEvents.trackClick( card, _collectionElement );
		}
		// The element is found by its content element's name, not by its position.
		show( content.getName() );
	}

	/** Focuses the element of this name in the open collection, or else opens this page's collection at it. */
	private void show( String entityName )
	{
		// moveTo returns false when the name is not among the open collection's loaded viewable
		// elements. Only in that case is a nested collection opened, at this browse element,
		// starting at that name.
		if( !_collectionContext.getCollectionViewController().moveTo( entityName ) )
		{
			_collectionContext.getActivity().openNestedCollection( _collectionElement, entityName );
		}
	}

	/** A banner's navto: link shows that element as its card would; goto: and web links are followed by the navigation controller. */
	private void openLink( Banner banner )
	{
		// A banner without a URL does nothing when tapped, although its click has already been
		// reported.
		if( banner.getUrl() == null )
		{
			return;
		}
		final Uri uri = Uri.parse( banner.getUrl() );
		final NavigationController navigationController = _collectionContext.getNavigationController();
		if( "navto".equalsIgnoreCase( uri.getScheme() ) )
		{
			show( uri.getHost() );
		}
		else if( !navigationController.handleNavigationUri( uri ) )
		{
			// Reached only when handleNavigationUri returns false; the link is then passed on with
			// the banner as its source.
			navigationController.handleUri( banner, uri, false );
		}
	}

	/** Off the UI thread: the banner's image, then shown in its card. */
	private void loadImage( final Banner banner, final ImageView imageView )
	{
		_executor.execute( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// A null image leaves the bitmap null, and setImageBitmap(null) clears the
					// view. decodeByteArray also returns null for bytes it cannot decode.
					final byte[] image = banner.downloadImage();
					final Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray( image, 0, image.length );
					_threadUtils.runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							// Set on the UI thread, because views may only be changed there.
							imageView.setImageBitmap( bitmap );
						}
					} );
				}
				catch( DistributionException e )
				{
					// Only DistributionException is caught here; in that case the warning is
					// logged and the image view is not touched.
					DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, e, "No image for banner %s", banner.getName() );
				}
			}
		} );
	}

	private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public int getItemCount()
		{
			return _cards.size();
		}

		/** A banner's card has its image. */
		@Override
		public int getItemViewType( int position )
		{
			// View type 1 means a banner and 0 means anything else; onCreateViewHolder picks its
			// layout by these same two values.
			return _cards.get( position ).getContentElement() instanceof Banner ? 1 : 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
		{
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. It holds
			// nothing but itemView, so child views are looked up by id on every bind.
			return new RecyclerView.ViewHolder( LayoutInflater.from( parent.getContext() ).inflate( viewType == 1 ? R.layout.view_banner_card : R.layout.view_drawer_row, parent, false ) )
			{
			};
		}

		@Override
		public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
		{
			final CollectionElement card = _cards.get( position );
			( (TextView) holder.itemView.findViewById( R.id.text1 ) ).setText( CollectionViewUtils.titleOf( card.getContentElement() ) );
			if( card.getContentElement() instanceof Banner )
			{
				// A new image load starts every time a banner card is bound, including when a row
				// is rebound after scrolling.
				loadImage( (Banner) card.getContentElement(), (ImageView) holder.itemView.findViewById( R.id.banner_image ) );
			}
			// The listener captures this position's card and is replaced on each bind, so a
			// recycled row always acts on the card it currently shows.
			holder.itemView.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					onCardClicked( card );
				}
			} );
		}
	}
}
