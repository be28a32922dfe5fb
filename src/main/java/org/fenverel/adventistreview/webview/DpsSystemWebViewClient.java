package org.fenverel.adventistreview.webview;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.apache.cordova.engine.SystemWebViewClient;

/**
 * Cordova's web view client, which also serves the Cordova and plugin scripts a page asks for from
 * the app's www assets, reports finished pages to the web view's callback and calls the page's
 * window.onAppear and window.onDisappear.
 */
public class DpsSystemWebViewClient extends SystemWebViewClient
{
	@Inject
	DpsPluginJSInterceptor _pluginJSInterceptor;

	public DpsSystemWebViewClient( DpsSystemWebViewEngine parentEngine )
	{
		super( parentEngine );
		MainApplication.getApplication().getApplicationGraph().inject( this );
	}

	public void dispatchOnAppear( DpsSystemWebView view )
	{
		callPageFunction( view, "onAppear" );
	}

	public void dispatchOnDisappear( DpsSystemWebView view )
	{
		callPageFunction( view, "onDisappear" );
	}

	/** Calls window.<name>() when the page defines it; the result is dropped. */
	private static void callPageFunction( WebView view, String name )
	{
		DpsLog.d( DpsLogCategory.WEBVIEW, "Calling window.%s on %s", name, view.getUrl() );
		view.evaluateJavascript( "(function() {\n    if (window." + name + ") { window." + name + "(); }\n})();", null );
	}

	@Override
	public void onPageFinished( WebView view, String url )
	{
		super.onPageFinished( view, url );
		// The blank page that unloading leaves is not content.
		if( url != null && !url.startsWith( "about:" ) )
		{
			((DpsSystemWebView) view).getDpsWebViewContext().getCallback().onPageFinished();
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest( WebView view, String url )
	{
		final String path = Uri.parse( url ).getPath();
		final String assetPath = path != null ? _pluginJSInterceptor.getPluginJSAssetPath( path ) : null;
		if( assetPath != null )
		{
			try
			{
				return new WebResourceResponse( "application/javascript", "UTF-8", view.getContext().getAssets().open( assetPath ) );
			}
			catch( IOException e )
			{
				DpsLog.w( DpsLogCategory.PLUGIN, "No asset %s for %s", assetPath, url );
			}
		}
		return super.shouldInterceptRequest( view, url );
	}
}
