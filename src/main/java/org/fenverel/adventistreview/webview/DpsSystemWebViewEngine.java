package org.fenverel.adventistreview.webview;

import android.view.ViewGroup;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova's system web view engine on a DpsSystemWebView, with this app's web view client and
 * chrome client, and the load, unload, pause, resume and scroll calls of DpsCordovaWebViewEngine.
 */
public class DpsSystemWebViewEngine extends SystemWebViewEngine implements DpsCordovaWebViewEngine
{
	private static final String BLANK_PAGE = "about:blank";

	private final DpsSystemWebView _dpsWebView;
	private final DpsSystemWebViewClient _webViewClient;

	public DpsSystemWebViewEngine( DpsSystemWebView webView, CordovaPreferences preferences )
	{
		super( webView, preferences );
		_dpsWebView = webView;
		// Set before init(), so that Cordova keeps these instead of making its default clients.
		_webViewClient = new DpsSystemWebViewClient( this );
		webView.setWebViewClient( _webViewClient );
		webView.setWebChromeClient( new DpsSystemWebChromeClient( this ) );
	}

	public DpsSystemWebView getWebView()
	{
		return _dpsWebView;
	}

	/**
	 * Loads the url through the Cordova web view, which resets the plugins for the new page.
	 *
	 * @return false when the engine has not been initialised, so nothing was loaded.
	 */
	@Override
	public boolean loadContent( String url )
	{
		if( parentWebView == null )
		{
			return false;
		}
		parentWebView.loadUrl( url );
		return true;
	}

	/** Replaces the page with a blank one, which frees what the page held. */
	@Override
	public void unloadContent()
	{
		_dpsWebView.stopLoading();
		_dpsWebView.loadUrl( BLANK_PAGE );
	}

	@Override
	public void onPause()
	{
		parentWebView.handlePause( false );
	}

	@Override
	public void onResume()
	{
		parentWebView.handleResume( false );
	}

	@Override
	public void setLayoutParams( ViewGroup.LayoutParams layoutParams )
	{
		_dpsWebView.setLayoutParams( layoutParams );
	}

	@Override
	public DpsSystemWebViewClient getWebViewClient()
	{
		return _webViewClient;
	}

	@Override
	public void addScrollListener( DpsAbstractWebView.ScrollListener listener )
	{
		_dpsWebView.addScrollListener( listener );
	}

	@Override
	public void removeScrollListener( DpsAbstractWebView.ScrollListener listener )
	{
		_dpsWebView.removeScrollListener( listener );
	}
}
