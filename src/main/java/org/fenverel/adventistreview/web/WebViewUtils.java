package org.fenverel.adventistreview.web;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Settings shared by the app's own web pages (sign-in, in-app browser).
 */
@Singleton
public class WebViewUtils
{
	@Inject
	public WebViewUtils()
	{
	}

	/** Scripts, DOM storage and cookies on (a web sign-in keeps its session in cookies). */
	public void applyViewerConfig( WebView webView )
	{
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled( true );
		settings.setDomStorageEnabled( true );
		settings.setLoadWithOverviewMode( true );
		settings.setUseWideViewPort( true );
		CookieManager.getInstance().setAcceptCookie( true );
	}
}
