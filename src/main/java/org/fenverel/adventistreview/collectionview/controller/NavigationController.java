package org.fenverel.adventistreview.collectionview.controller;

import android.net.Uri;

import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.CollectionScrollPosition;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.webview.InAppBrowserFragment;

/**
 * Follows the links that content opens: navto: to an element of the open collection, goto: to the
 * next, previous, first or last element, and web pages in the in-app browser.
 */
public class NavigationController
{
	/**
	 * Says who moved the scroll position (the source) and whether the move is shown animated.
	 */
	public static class ScrollDescriptor
	{
		public final Object source;
		public final boolean animated;

		public ScrollDescriptor( Object source, boolean animated )
		{
			this.source = source;
			this.animated = animated;
		}
	}

	private final CollectionContext _context;

	public NavigationController( CollectionContext context )
	{
		_context = context;
	}

	/**
	 * navto://ELEMENT_NAME[#ANCHOR]: focuses the loaded element of that name; an anchor is handed
	 * to the article, which opens at it. UI thread.
	 */
	public void handleNavToUri( Uri uri )
	{
		String name = uri.getHost();
		CollectionViewController controller = _context.getCollectionViewController();
		CollectionElement element = name == null ? null : controller.findViewableElement( name );
		if( element == null )
		{
			DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, "navto target not found: %s", uri );
			return;
		}
		if( uri.getFragment() != null && element.getContentElement() instanceof Article )
		{
			( (Article) element.getContentElement() ).setNamedAnchor( uri.getFragment() );
		}
		controller.moveTo( element );
	}

	/** Follows a navto: or goto: link; false for a link of any other scheme. UI thread. */
	public boolean handleNavigationUri( Uri uri )
	{
		final String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
		if( scheme.equals( "navto" ) )
		{
			handleNavToUri( uri );
		}
		else if( scheme.equals( "goto" ) )
		{
			handleGoToUri( uri );
		}
		return scheme.equals( "navto" ) || scheme.equals( "goto" );
	}

	/** goto://next, goto://previous, goto://first, goto://last. UI thread. */
	public void handleGoToUri( Uri uri )
	{
		CollectionViewController controller = _context.getCollectionViewController();
		String target = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
		CollectionScrollPosition position = controller.getScrollPositionManager().getScrollPosition();
		int size = position.getViewableElements().size();
		int focus = position.getFocusIndex();
		switch( target )
		{
			case "next":
				controller.moveBy( 1 );
				break;
			case "previous":
			case "prev":
				controller.moveBy( -1 );
				break;
			case "first":
				controller.moveBy( -focus );
				break;
			case "last":
				controller.moveBy( size - 1 - focus );
				break;
			default:
				DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, "Unknown goto target: %s", uri );
		}
	}

	/**
	 * An http(s) or file link that a content element opens: shown in the in-app browser, over the
	 * collection. The web view's bridge asks for this from its own thread.
	 */
	public void handleUri( final ContentElement<?> contentElement, final Uri uri, boolean inNewWindow )
	{
		DpsLog.d( DpsLogCategory.VIEW_CONTROLLER, "Opening %s from %s (new window: %s)", uri, DpsLog.getName( contentElement ), inNewWindow );
		_context.getActivity().runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				InAppBrowserFragment.show( _context.getActivity(), uri.toString(), contentElement );
			}
		} );
	}
}
