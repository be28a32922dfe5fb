/*
 * Starts the real CollectionActivity under Robolectric, waits for the focused article's web view,
 * and then drives that article through its web view shadow, its JavaScript bridge and its
 * lifecycle delegate. The tests check that the article loads from a local index.html with
 * cordova.js intercepted, and that appear and disappear scripts alternate. They also cover reload
 * and unload, pause, resume and release, link routing by URL scheme, and the hand-off of touch
 * gestures. Finally the in-app browser client must serve an article's shared resources. Setup and
 * teardown give every test a fresh activity.
 */
package org.fenverel.adventistreview.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.content.delegates.IContentLifecycle;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.SharedResourceUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The focused HTML article of the sample ("welcome"), from the app's start. */
@RunWith( RobolectricTestRunner.class )
public class HtmlArticleTest
{
	private ActivityController<CollectionActivity> _controller;
	private DpsSystemWebView _view;
	private ShadowWebView _shadow;
	private DpsAbstractWebView _article;
	private DpsWebViewJavascriptInterface _bridge;

	/**
	 * Runs once before any test of the class and before the first activity is built.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	/**
	 * Depth-first search that returns the view itself or the first matching descendant in child
	 * order, or null when the tree has none; the loop condition stops at once for a view that is
	 * not a group.
	 */
	private static DpsSystemWebView find( View view )
	{
		if( view instanceof DpsSystemWebView )
		{
			return (DpsSystemWebView) view;
		}
		for( int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++ )
		{
			DpsSystemWebView found = find( ((ViewGroup) view).getChildAt( i ) );
			if( found != null )
			{
				return found;
			}
		}
		return null;
	}

	@Before
	public void startAndOpenTheArticle()
	{
		// setup() takes the activity through create, start and resume; the collection context and
		// the web view may still be missing afterwards, so both are waited for.
		_controller = Robolectric.buildActivity( CollectionActivity.class ).setup();
		TestSupport.waitUntil( () -> _controller.get().getCollectionContext() != null );
		TestSupport.waitUntil( () -> find( _controller.get().getWindow().getDecorView() ) != null );
		// The search runs again because the wait's lambda yields only a boolean, not the view it
		// found.
		_view = find( _controller.get().getWindow().getDecorView() );
		_shadow = shadowOf( _view );
		// The article object is the callback held by the web view's context.
		_article = (DpsAbstractWebView) _view.getDpsWebViewContext().getCallback();
		// The bridge is whatever object the web view registered under JS_INTERFACE_NAME, read back
		// through the shadow.
		_bridge = (DpsWebViewJavascriptInterface) _shadow.getJavascriptInterface( DpsSystemWebView.JS_INTERFACE_NAME );
	}

	@After
	public void closeTheApp()
	{
		// Tearing the activity down after each test keeps state from one test out of the next.
		_controller.pause().stop().destroy();
	}

	@Test
	public void focusedHtmlArticleIsLoadedFromItsLocalFileAndGetsCordovaJs() throws Exception
	{
		Uri loaded = Uri.parse( _shadow.getLastLoadedUrl() );
		assertEquals( "file", loaded.getScheme() );
		assertTrue( loaded.getPath(), loaded.getPath().endsWith( "/index.html" ) && new File( loaded.getPath() ).isFile() );
		// File URI of cordova.js in the same folder as the loaded index.html, which is how the
		// page itself would request it.
		String cordovaJs = Uri.fromFile( new File( new File( loaded.getPath() ).getParentFile(), "cordova.js" ) ).toString();
		WebResourceResponse cordova = _shadow.getWebViewClient().shouldInterceptRequest( _view, cordovaJs );
		assertTrue( new String( cordova.getData().readAllBytes() ).contains( "PLATFORM_VERSION_BUILD_LABEL = '9.1.0'" ) );
		assertEquals( "welcome", _article.getContentElement().getName() );
		assertTrue( _shadow.getWebViewClient() instanceof DpsSystemWebViewClient );
		assertTrue( _shadow.getWebChromeClient() instanceof DpsSystemWebChromeClient );
		assertEquals( View.VISIBLE, _view.getVisibility() );
	}

	@Test
	public void pageFinishedIsFullAndAppearAndDisappearAlternate()
	{
		// onPageFinished is called by hand; it must set the ready state to FULL and run
		// window.onAppear().
		_shadow.getWebViewClient().onPageFinished( _view, _shadow.getLastLoadedUrl() );
		assertEquals( IContentLifecycle.ReadyState.FULL, _article.getLifecycleDelegate().getReadyState() );
		assertTrue( _shadow.getLastEvaluatedJavascript().contains( "window.onAppear()" ) );
		// "mark" is a sentinel: if it is still the last script after the next call, that call
		// evaluated nothing.
		_view.evaluateJavascript( "mark", null );
		// Focusing an article that has already appeared runs no script, and likewise a second
		// unfocus after a disappear runs none, so appear and disappear strictly alternate.
		_article.getLifecycleDelegate().onFocus();
		assertEquals( "mark", _shadow.getLastEvaluatedJavascript() );
		_article.getLifecycleDelegate().onUnfocus();
		assertTrue( _shadow.getLastEvaluatedJavascript().contains( "window.onDisappear()" ) );
		_view.evaluateJavascript( "mark", null );
		_article.getLifecycleDelegate().onUnfocus();
		assertEquals( "mark", _shadow.getLastEvaluatedJavascript() );
		_article.getLifecycleDelegate().onFocus();
		assertTrue( _shadow.getLastEvaluatedJavascript().contains( "window.onAppear()" ) );
	}

	@Test
	public void loadsOnceAndAtTheAnchorTheFirstTimeOnly()
	{
		final String url = _shadow.getLastLoadedUrl();
		// After a hand-made load of about:blank, loadContent loads nothing, so the article counts
		// as loaded already.
		_view.loadUrl( "about:blank" );
		_article.loadContent();
		assertEquals( "about:blank", _shadow.getLastLoadedUrl() );
		// A navto link to the same article with a fragment loads its URL with #part appended; the
		// wait is needed because the load is not immediate.
		_bridge.openInNewWindow( "navto://welcome#part" );
		TestSupport.waitUntil( () -> (url + "#part").equals( _shadow.getLastLoadedUrl() ) );
		// Reloading drops the anchor and goes back to the plain URL.
		_article.reloadContent();
		assertEquals( url, _shadow.getLastLoadedUrl() );
		_article.unloadContent();
		assertEquals( IContentLifecycle.ReadyState.NONE, _article.getLifecycleDelegate().getReadyState() );
		assertEquals( View.INVISIBLE, _view.getVisibility() );
	}

	@Test
	public void fragmentSignalsPauseAndResumeUnlessChangingConfigurationsThenRelease()
	{
		// Setting the activity's private flag makes this pause and stop look like a configuration
		// change, during which the web view must not be paused.
		ReflectionHelpers.setField( _controller.get(), "mChangingConfigurations", true );
		_controller.pause().stop();
		assertFalse( _shadow.wasOnPauseCalled() );
		ReflectionHelpers.setField( _controller.get(), "mChangingConfigurations", false );
		// With the flag cleared, restarting the activity resumes the web view, and the next
		// ordinary pause pauses it.
		_controller.restart();
		assertTrue( _shadow.wasOnResumeCalled() );
		_controller.resume().pause().stop();
		assertTrue( _shadow.wasOnPauseCalled() );
		((SignalFactory.SignalImpl<Void>) _controller.get().getCollectionContext().getFragment().getDestroyedSignal()).dispatch( null );
		// Dispatching the fragment's destroyed signal destroys the web view and clears the
		// article's view.
		assertTrue( _shadow.wasDestroyCalled() );
		assertNull( _article.getView() );
		// Appear and disappear after the release reach no web view.
		_article.dispatchOnAppear();
		_article.dispatchOnDisappear();
	}

	@Test
	public void bridgeRoutesLinksByScheme()
	{
		final CollectionActivity activity = _controller.get();
		// Neither an empty URL nor a mailto link with no app to handle it may start an activity.
		_bridge.openInNewWindow( "" );
		_bridge.openInNewWindow( "mailto:editor@example.org" );
		assertNull( shadowOf( MainApplication.getApplication() ).getNextStartedActivity() );
		// A resolve entry for a VIEW mailto intent gives the link a handler, so the same call now
		// starts an activity with the mailto data.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.applicationInfo = new ApplicationInfo();
		mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "mail";
		mail.activityInfo.name = "Mail";
		shadowOf( activity.getPackageManager() ).addResolveInfoForIntent( new Intent( Intent.ACTION_VIEW, Uri.parse( "mailto:editor@example.org" ) ), mail );
		_bridge.openInNewWindow( "mailto:editor@example.org" );
		assertEquals( "mailto:editor@example.org", shadowOf( MainApplication.getApplication() ).getNextStartedActivity().getDataString() );

		// An http link opens an InAppBrowserFragment whose web view loads that exact URL through
		// an InAppBrowserClient.
		_bridge.openInNewWindow( "http://127.0.0.1:8765/privacy.html" );
		TestSupport.waitUntil( () -> activity.getSupportFragmentManager().findFragmentByTag( InAppBrowserFragment.TAG ) != null );
		InAppBrowserFragment browser = (InAppBrowserFragment) activity.getSupportFragmentManager().findFragmentByTag( InAppBrowserFragment.TAG );
		TestSupport.waitUntil( () -> browser.getView() != null );
		assertEquals( "http://127.0.0.1:8765/privacy.html", shadowOf( (android.webkit.WebView) browser.getView() ).getLastLoadedUrl() );
		assertTrue( shadowOf( (android.webkit.WebView) browser.getView() ).getWebViewClient() instanceof InAppBrowserClient );

		_bridge.openInNewWindow( "navto://cover" );
		TestSupport.waitUntil( () -> "cover".equals( activity.getCollectionContext().getCollectionViewController().getFocusedElement().getContentElement().getName() ) );
		_bridge.openInNewWindow( "goto://previous" );
		TestSupport.waitUntil( () -> "welcome".equals( activity.getCollectionContext().getCollectionViewController().getFocusedElement().getContentElement().getName() ) );
	}

	@Test
	public void touchmoveHandsAnUndecidedGestureToTheCentralDetectorAndAConsumedOneToThePage()
	{
		// A down event on the web view starts a touch before the page reports its touchmove.
		_view.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		// With false as the last argument the gesture goes to the central detector, which happens
		// only after a wait; with true it goes to the web view at once.
		_bridge.jsEvent( "touchmove", 10, 30, 0, 20, false );
		TestSupport.waitUntil( () -> _view.getGestureTarget() == GestureTarget.CENTRAL );
		_view.onTouchEvent( MotionEvent.obtain( 0, 10, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		_bridge.jsEvent( "touchmove", 10, 30, 0, 20, true );
		assertEquals( GestureTarget.WEBVIEW, _view.getGestureTarget() );
	}

	@Test
	public void inAppClientServesTheArticlesSharedResourcesAndAppearsOncePerLoad() throws Exception
	{
		// The first shared resource is marked installed and given a style.css file under its root,
		// so the client has a local file to serve.
		Article article = (Article) _article.getContentElement();
		SharedResource common = article.getArticleSharedResources().get( 0 ).getSharedResource();
		common.setInstalled( true );
		File css = new File( new SharedResourceUtils().getRoot( common ), "style.css" );
		css.getParentFile().mkdirs();
		Files.write( css.toPath(), "h1{}".getBytes() );
		InAppBrowserClient client = new WebViewClientFactory().createInAppBrowserClient( article );
		WebView page = new WebView( _controller.get() );
		// A request for the resource's href path on the local server is answered from that file,
		// not from the network.
		WebResourceResponse response = client.shouldInterceptRequest( page, "http://127.0.0.1:8765/" + common.getHref() + "/style.css" );
		assertEquals( "h1{}", new String( response.getData().readAllBytes() ) );
		// A null answer leaves the request to the WebView's normal loading.
		assertNull( client.shouldInterceptRequest( page, "http://127.0.0.1:8765/privacy.html" ) );

		// The first finish after the client is made runs onAppear; a second finish with no page
		// start in between runs nothing, and a new onPageStarted lets the next finish run it
		// again.
		client.onPageFinished( page, "http://127.0.0.1:8765/privacy.html" );
		assertTrue( shadowOf( page ).getLastEvaluatedJavascript().contains( "window.onAppear()" ) );
		page.evaluateJavascript( "mark", null );
		client.onPageFinished( page, "http://127.0.0.1:8765/privacy.html" );
		assertEquals( "mark", shadowOf( page ).getLastEvaluatedJavascript() );
		client.onPageStarted( page, "http://127.0.0.1:8765/privacy.html", null );
		client.onPageFinished( page, "http://127.0.0.1:8765/privacy.html" );
		assertTrue( shadowOf( page ).getLastEvaluatedJavascript().contains( "window.onAppear()" ) );
	}
}
