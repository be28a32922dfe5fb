package org.fenverel.adventistreview.webview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.utils.ExternalIntentHandler;
import org.fenverel.adventistreview.web.WebViewUtils;

/**
 * The in-app browser: a full-screen dialog with a web view that shows a web page opened from
 * content. Its client (from WebViewClientFactory) serves the opening article's shared resources
 * from their local files; files the web view cannot show are handed to another app.
 */
public class InAppBrowserFragment extends DialogFragment
{
	static final String TAG = "InAppBrowserFragment";
	static final String ARG_URL = "url";

	WebViewUtils _webViewUtils;
	ExternalIntentHandler _externalIntentHandler;
	WebViewClientFactory _webViewClientFactory;

	/** The element the page was opened from; not kept when the fragment is recreated. */
	private ContentElement<?> _contentElement = null;
	private WebView _webView = null;

	public InAppBrowserFragment()
	{
	}

	public static InAppBrowserFragment show( FragmentActivity activity, String url, ContentElement<?> contentElement )
	{
		final InAppBrowserFragment fragment = new InAppBrowserFragment();
		final Bundle args = new Bundle();
		args.putString( ARG_URL, url );
		fragment.setArguments( args );
		fragment._contentElement = contentElement;
		fragment.show( activity.getSupportFragmentManager(), TAG );
		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		MainApplication.getApplication().getApplicationGraph().inject( this );
		setStyle( DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		_webView = new WebView( getActivity() );
		_webViewUtils.applyViewerConfig( _webView );
		_webView.setWebViewClient( _webViewClientFactory.createInAppBrowserClient( _contentElement ) );
		_webView.setDownloadListener( new DownloadListener()
		{
			@Override
			public void onDownloadStart( String url, String userAgent, String contentDisposition, String mimetype, long contentLength )
			{
				_externalIntentHandler.handleUriWithAnalytics( Uri.parse( url ), null, null );
			}
		} );
		_webView.loadUrl( getArguments().getString( ARG_URL ) );
		return _webView;
	}

	@Override
	public void onDestroyView()
	{
		if( _webView != null )
		{
			_webView.destroy();
			_webView = null;
		}
		super.onDestroyView();
	}
}
