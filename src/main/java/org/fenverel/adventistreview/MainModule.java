/*
 * Declares the Dagger 1 module that the application graph is built from. injects lists the classes
 * the graph may fill through inject or hand out through get, among them SettingsService and
 * PushService, which MainApplication fetches. staticInjections lists the classes whose static
 * @Inject fields injectStatics fills once, in MainApplication.onCreate. The model classes appear
 * in both lists, while SharedResource, ArticleSharedResource and LayoutCardTemplate get static
 * injection only. Dagger's runtime loads the adapter class by name ahead of this annotation, so an
 * entry added here alone does not reach the graph. Because Context is the only type provided here,
 * every other type must come from its own @Inject constructor.
 */
package org.fenverel.adventistreview;

import android.content.Context;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.auth.AuthenticationProvider;
import org.fenverel.adventistreview.auth.WebViewAuthenticationFragment;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewController;
import org.fenverel.adventistreview.collectionview.drawer.DrawerAdapter;
import org.fenverel.adventistreview.collectionview.drawer.DrawerView;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector;
import org.fenverel.adventistreview.collectionview.gesture.DpsGestureListener;
import org.fenverel.adventistreview.collectionview.paywall.MeteringDwellManager;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.content.overlays.OverlayFactory;
import org.fenverel.adventistreview.content.overlays.web.WebOverlayView;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.library.settings.SettingsFragment;
import org.fenverel.adventistreview.library.settings.StorageSelectorFragment;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Banner;
import org.fenverel.adventistreview.model.CardTemplate;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.Layout;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.SharedResource;
import org.fenverel.adventistreview.model.joins.ArticleSharedResource;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.LayoutCardTemplate;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.push.DpsGcmListenerService;
import org.fenverel.adventistreview.push.PushService;
import org.fenverel.adventistreview.push.RegistrationIntentService;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.StorageUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;
import org.fenverel.adventistreview.webview.ArticleWebView;
import org.fenverel.adventistreview.webview.DpsSystemWebView;
import org.fenverel.adventistreview.webview.DpsSystemWebViewClient;
import org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface;
import org.fenverel.adventistreview.webview.InAppBrowserClient;
import org.fenverel.adventistreview.webview.InAppBrowserFragment;
import org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture;

import dagger.Module;
import dagger.Provides;

/**
 * The application's Dagger module. Its adapter, {@code MainModule$$ModuleAdapter}, is written by hand
 * and must list the same types.
 */
@Module(
		injects = {
				AnalyticsTracker.class,
				AuthenticationModel.class,
				AuthenticationProvider.class,
				WebViewAuthenticationFragment.class,
				CollectionActivity.class,
				CollectionFragment.class,
				CollectionViewController.class,
				DpsGestureDetector.class,
				DpsGestureListener.class,
				DrawerAdapter.class,
				DrawerView.class,
				MeteringDwellManager.class,
				SettingsService.class,
				RendererFactory.class,
				OverlayFactory.class,
				WebOverlayView.class,
				EntitlementService.class,
				SettingsFragment.class,
				StorageSelectorFragment.class,
				Article.class,
				Banner.class,
				CardTemplate.class,
				Collection.class,
				Layout.class,
				PagedChunk.class,
				Publication.class,
				CollectionElement.class,
				DpsGcmListenerService.class,
				PushService.class,
				RegistrationIntentService.class,
				NetworkUtils.class,
				OperationFactory.class,
				StorageUtils.class,
				ViewFactory.class,
				ArticleWebView.class,
				DpsSystemWebView.class,
				DpsSystemWebViewClient.class,
				DpsWebViewJavascriptInterface.class,
				InAppBrowserClient.class,
				InAppBrowserFragment.class,
				JavascriptEventToViewerGesture.class
		},
		staticInjections = {
				Article.class,
				PagedChunk.class,
				Banner.class,
				CardTemplate.class,
				Collection.class,
				Layout.class,
				Publication.class,
				SharedResource.class,
				ArticleSharedResource.class,
				CollectionElement.class,
				LayoutCardTemplate.class
		}
)
public class MainModule {
	// This is the module's only binding; it has no @Singleton, so Dagger calls it again for each
	// Context it injects.
	@Provides
	Context provideContext() {
		// Returns the Application rather than an activity, so objects holding the injected Context
		// do not keep a screen alive. The static it reads is set first thing in
		// MainApplication.onCreate, and this returns null if resolved before that.
		return MainApplication.getAppContext();
	}
}
