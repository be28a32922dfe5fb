package org.fenverel.adventistreview;

import org.fenverel.adventistreview.auth.WebViewAuthenticationFragment;
import org.fenverel.adventistreview.collectionview.drawer.DrawerView;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.library.settings.SettingsFragment;
import org.fenverel.adventistreview.library.settings.StorageSelectorFragment;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.PagedChunk;
import org.fenverel.adventistreview.push.DpsGcmListenerService;
import org.fenverel.adventistreview.push.PushService;
import org.fenverel.adventistreview.push.RegistrationIntentService;
import org.fenverel.adventistreview.webview.DpsAbstractWebView;
import org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface;
import org.fenverel.adventistreview.webview.InAppBrowserClient;
import org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * The application's Dagger module. Its adapter, {@code MainModule$$ModuleAdapter}, is written by hand
 * and must list the same types.
 */
@Module(
		injects = {
				SettingsService.class,
				PushService.class,
				RegistrationIntentService.class,
				DpsGcmListenerService.class,
				WebViewAuthenticationFragment.class,
				DrawerView.class,
				SettingsFragment.class,
				StorageSelectorFragment.class,
				DpsAbstractWebView.class,
				DpsWebViewJavascriptInterface.class,
				InAppBrowserClient.class,
				JavascriptEventToViewerGesture.class
		},
		staticInjections = { Article.class, PagedChunk.class }
)
public class MainModule {
	@Provides
	Context provideContext() {
		return MainApplication.getAppContext();
	}
}
