/*
 * Holds one state of a multi-state overlay as a plain container of that state's overlays. The
 * children are built and placed once, in the constructor, and stay for the view's lifetime.
 * getChildOverlays passes them to the base class, and there is no asset of its own to fetch.
 */
package org.fenverel.adventistreview.content.overlays;

import java.util.ArrayList;
import java.util.List;

import org.fenverel.adventistreview.articlemodel.MultiStateOverlay;
import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * One state of a multi-state overlay: the state's overlays, built by the factory and placed at
 * their bounds (relative to the multi-state overlay) times scaleFactor.
 */
public class StateView extends AbstractOverlayView<Overlay>
{
	private final List<IOverlayView> _children = new ArrayList<IOverlayView>();

	public StateView( CollectionContext context, CollectionElement item, Article article, MultiStateOverlay.State state, float scaleFactor, IOverlayDataStore overlayDataStore,
	                  OverlayFactory overlayFactory, ArticleViewUtils articleViewUtils, ThreadUtils threadUtils, SignalFactory signalFactory )
	{
		// Passes null for the overlay, since a state has no overlay data of its own.
		super( context.getActivity(), context, item, article, null, signalFactory );
		for( Overlay overlay : state.overlays )
		{
			final IOverlayView child = overlayFactory.contentForOverlay( context, item, article, overlay, scaleFactor, overlayDataStore );
			// An overlay the factory gives no view for, or one without bounds, is skipped and left
			// out of _children.
			if( child != null && overlay.bounds != null )
			{
				_children.add( child );
				place( this, child, overlay.bounds, scaleFactor );
			}
		}
		initDelegate( null, false, 0, null );
	}

	@Override
	protected List<? extends IOverlayView> getChildOverlays()
	{
		return _children;
	}

	@Override
	protected void load()
	{
		// Ready at once, because everything it shows was built in the constructor.
		_lifecycleDelegate.setReadyState( IContentLifecycle.ReadyState.FULL );
	}

	@Override
	protected void unload()
	{
	}
}
