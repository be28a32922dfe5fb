package org.fenverel.adventistreview;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.PagedChunk;

/**
 * Dagger's manifest of {@code MainModule}, written by hand in the form dagger-compiler gives it: the
 * types the graph may inject or create, and the classes whose static fields it injects. It must list
 * the same types as the module's annotation.
 */
public final class MainModule$$ModuleAdapter extends ModuleAdapter<MainModule> {
  private static final String[] INJECTS = {
    "members/org.fenverel.adventistreview.configuration.SettingsService",
    "members/org.fenverel.adventistreview.push.PushService",
    "members/org.fenverel.adventistreview.push.RegistrationIntentService",
    "members/org.fenverel.adventistreview.push.DpsGcmListenerService",
    "members/org.fenverel.adventistreview.auth.WebViewAuthenticationFragment",
    "members/org.fenverel.adventistreview.collectionview.drawer.DrawerView",
    "members/org.fenverel.adventistreview.library.settings.SettingsFragment",
    "members/org.fenverel.adventistreview.library.settings.StorageSelectorFragment",
    "members/org.fenverel.adventistreview.webview.DpsAbstractWebView",
    "members/org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface",
    "members/org.fenverel.adventistreview.webview.InAppBrowserClient",
    "members/org.fenverel.adventistreview.webview.JavascriptEventToViewerGesture",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { Article.class, PagedChunk.class };
  private static final Class<?>[] INCLUDES = { };

  public MainModule$$ModuleAdapter() {
    super(MainModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup bindings, MainModule module) {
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
