/*
 * Tells Dagger's runtime, through string keys and class lists, what MainModule allows. INJECTS
 * names the classes whose members the graph may fill, and STATIC_INJECTIONS names the classes
 * whose static fields injectStatics fills. getBindings registers the single provided binding,
 * Context. The constructor hands these lists and the module's flags to ModuleAdapter, and
 * ProvideContextProvidesAdapter forwards each get() to the module instance.
 */
package org.fenverel.adventistreview;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Dagger's manifest of {@code MainModule}, written by hand in the form dagger-compiler gives it: the
 * types the graph may inject or create, the classes whose static fields it injects, and the context
 * that the module provides. It must list the same types as the module's annotation.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  /**
   * Each key is members/ followed by a full class name; being plain strings, they do not follow a
   * renamed or moved class and must be edited by hand.
   */
  private static final String[] INJECTS = {
    "members/org.fenverel.adventistreview.analytics.AnalyticsTracker",
    "members/org.fenverel.adventistreview.auth.AuthenticationModel",
    "members/org.fenverel.adventistreview.auth.AuthenticationProvider",
    "members/org.fenverel.adventistreview.auth.WebViewAuthenticationFragment",
    "members/org.fenverel.adventistreview.collectionview.CollectionActivity",
    "members/org.fenverel.adventistreview.collectionview.CollectionFragment",
    "members/org.fenverel.adventistreview.collectionview.controller.CollectionViewController",
    "members/org.fenverel.adventistreview.collectionview.drawer.DrawerAdapter",
    "members/org.fenverel.adventistreview.collectionview.drawer.DrawerView",
    "members/org.fenverel.adventistreview.collectionview.gesture.DpsGestureDetector",
    "members/org.fenverel.adventistreview.collectionview.gesture.DpsGestureListener",
    "members/org.fenverel.adventistreview.collectionview.paywall.MeteringDwellManager",
    "members/org.fenverel.adventistreview.configuration.SettingsService",
    "members/org.fenverel.adventistreview.content.RendererFactory",
    "members/org.fenverel.adventistreview.content.overlays.OverlayFactory",
    "members/org.fenverel.adventistreview.content.overlays.web.WebOverlayView",
    "members/org.fenverel.adventistreview.entitlement.EntitlementService",
    "members/org.fenverel.adventistreview.library.settings.SettingsFragment",
    "members/org.fenverel.adventistreview.library.settings.StorageSelectorFragment",
    "members/org.fenverel.adventistreview.model.Article",
    "members/org.fenverel.adventistreview.model.Banner",
    "members/org.fenverel.adventistreview.model.CardTemplate",
    "members/org.fenverel.adventistreview.model.Collection",
    "members/org.fenverel.adventistreview.model.Layout",
    "members/org.fenverel.adventistreview.model.PagedChunk",
    "members/org.fenverel.adventistreview.model.Publication",
    "members/org.fenverel.adventistreview.model.joins.CollectionElement",
    "members/org.fenverel.adventistreview.push.DpsGcmListenerService",
    "members/org.fenverel.adventistreview.push.PushService",
    "members/org.fenverel.adventistreview.push.RegistrationIntentService",
    "members/org.fenverel.adventistreview.operation.OperationFactory",
    "members/org.fenverel.adventistreview.utils.NetworkUtils",
    "members/org.fenverel.adventistreview.utils.StorageUtils",
    "members/org.fenverel.adventistreview.utils.factories.ViewFactory",
    "members/org.fenverel.adventistreview.webview.ArticleWebView",
    "members/org.fenverel.adventistreview.webview.DpsSystemWebView",
    "members/org.fenverel.adventistreview.webview.DpsSystemWebViewClient",
    "members/org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface",
    "members/org.fenverel.adventistreview.webview.InAppBrowserClient",
    "members/org.fenverel.adventistreview.webview.InAppBrowserFragment",
    "members/org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture",
  };
  /**
   * Also holds SharedResource, ArticleSharedResource and LayoutCardTemplate, which are absent from
   * INJECTS: their static fields are filled once by injectStatics, but they are not listed as
   * injectable entry points.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
    org.fenverel.adventistreview.model.Article.class,
    org.fenverel.adventistreview.model.PagedChunk.class,
    org.fenverel.adventistreview.model.Banner.class,
    org.fenverel.adventistreview.model.CardTemplate.class,
    org.fenverel.adventistreview.model.Collection.class,
    org.fenverel.adventistreview.model.Layout.class,
    org.fenverel.adventistreview.model.Publication.class,
    org.fenverel.adventistreview.model.SharedResource.class,
    org.fenverel.adventistreview.model.joins.ArticleSharedResource.class,
    org.fenverel.adventistreview.model.joins.CollectionElement.class,
    org.fenverel.adventistreview.model.joins.LayoutCardTemplate.class,
  };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    // complete true makes Dagger's check require that every dependency of the listed types can be
    // met within this module; overrides false means its bindings may not replace bindings from
    // other modules.
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
    // The key is the bare class name of Context with no qualifier, so every unqualified injected
    // Context receives provideContext().
    bindings.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
  }

  @Override
  protected MainModule newModule() {
    return new MainModule();
  }

  /**
   * Hands out the application context for {@code MainModule.provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> {
    private final MainModule module;

    public ProvideContextProvidesAdapter(MainModule module) {
      // singleton false means no instance is cached, so each get() calls provideContext again;
      // callers still share one object because that method returns the static application.
      super("android.content.Context", false /*singleton*/, "org.fenverel.adventistreview.MainModule", "provideContext");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }
}
