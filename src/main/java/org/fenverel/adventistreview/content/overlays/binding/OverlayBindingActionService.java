package org.fenverel.adventistreview.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.articlemodel.ButtonOverlay;
import org.fenverel.adventistreview.articlemodel.OnEventOverlayBinding;
import org.fenverel.adventistreview.articlemodel.OpenLinkAction;
import org.fenverel.adventistreview.articlemodel.Overlay;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.webview.InAppBrowserFragment;

/**
 * Runs the bindings of the overlays registered with it: a registered button's click bindings run
 * when its view is clicked. Overlays register while near or in view (their lifecycle delegate does
 * it) and unregister when they leave the window. UI thread only.
 */
public class OverlayBindingActionService
{
	private final BackgroundExecutor _executor;
	private final CollectionFragment _fragment;
	private final Map<String, View> _registered = new HashMap<String, View>();

	public OverlayBindingActionService( BackgroundExecutor executor, CollectionFragment fragment )
	{
		_executor = executor;
		_fragment = fragment;
	}

	public void registerOverlay( final Article article, final Overlay overlay, View view )
	{
		_registered.put( key( article, overlay ), view );
		if( overlay instanceof ButtonOverlay && view != null )
		{
			view.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					onEvent( article, overlay, OnEventOverlayBinding.Type.CLICK );
				}
			} );
		}
	}

	public void unregisterOverlay( Article article, Overlay overlay )
	{
		final View view = _registered.remove( key( article, overlay ) );
		if( view != null && overlay instanceof ButtonOverlay )
		{
			view.setOnClickListener( null );
		}
	}

	/** Runs the actions of the bindings of article's overlay for an event of type. */
	public void onEvent( Article article, Overlay overlay, OnEventOverlayBinding.Type type )
	{
		if( overlay instanceof ButtonOverlay )
		{
			for( OnEventOverlayBinding binding : ( (ButtonOverlay) overlay ).bindings )
			{
				if( binding.type == type && binding.action != null )
				{
					openLink( article, binding.action );
				}
			}
		}
	}

	private void openLink( final Article article, final OpenLinkAction action )
	{
		final Activity activity = _fragment.getActivity();
		if( activity == null || action.uri == null )
		{
			return;
		}
		if( !action.requestNavigationConfirmation )
		{
			open( activity, article, action );
			return;
		}
		new AlertDialog.Builder( activity )
				.setMessage( activity.getString( R.string.overlay_open_link_confirm, action.uri.toString() ) )
				.setPositiveButton( R.string.overlay_open_link_open, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						open( activity, article, action );
					}
				} )
				.setNegativeButton( android.R.string.cancel, null )
				.show();
	}

	/**
	 * navto: and goto: links through the collection's navigation controller, as the web view's
	 * bridge does; in the app's browser for web and file links when asked, otherwise by whatever
	 * app takes it.
	 */
	private void open( Activity activity, Article article, OpenLinkAction action )
	{
		final Uri uri = Uri.parse( action.uri.toString() );
		final String scheme = uri.getScheme() != null ? uri.getScheme() : "";
		if( activity instanceof CollectionActivity && ( (CollectionActivity) activity ).getCollectionContext().getNavigationController().handleNavigationUri( uri ) )
		{
			return;
		}
		if( action.openInApplication && activity instanceof FragmentActivity && ( scheme.startsWith( "http" ) || scheme.equals( "file" ) ) )
		{
			InAppBrowserFragment.show( (FragmentActivity) activity, uri.toString(), article );
			return;
		}
		try
		{
			activity.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
		}
		catch( ActivityNotFoundException e )
		{
			DpsLog.w( DpsLogCategory.OVERLAYS, "No activity opens %s", uri );
		}
	}

	private static String key( Article article, Overlay overlay )
	{
		return article.getId() + "/" + overlay.id;
	}
}
