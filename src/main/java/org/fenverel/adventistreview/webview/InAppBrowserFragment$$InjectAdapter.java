/*
 * Lets the Dagger graph both construct and inject InAppBrowserFragment. attach resolves bindings
 * for WebViewUtils, ExternalIntentHandler and WebViewClientFactory, and getDependencies reports
 * all three as members-injection dependencies. get creates a fragment with its no-argument
 * constructor and runs it through injectMembers, which assigns each binding's value to the
 * matching field. Unlike the adapters that only inject members, this one is also a Provider, so
 * the graph can hand out new fragments on request.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.utils.ExternalIntentHandler;
import org.fenverel.adventistreview.web.WebViewUtils;

/**
 * A {@code Provider} that supplies instances of {@link InAppBrowserFragment}.
 */
public final class InAppBrowserFragment$$InjectAdapter extends Binding<InAppBrowserFragment>
    implements MembersInjector<InAppBrowserFragment>, Provider<InAppBrowserFragment> {
  private Binding<WebViewUtils> _webViewUtils;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<WebViewClientFactory> _webViewClientFactory;

  public InAppBrowserFragment$$InjectAdapter() {
    // Giving the class name as provide key, besides the members key, registers this binding as a
    // source of new instances, matching the Provider interface it implements.
    super("org.fenverel.adventistreview.webview.InAppBrowserFragment", "members/org.fenverel.adventistreview.webview.InAppBrowserFragment", false, org.fenverel.adventistreview.webview.InAppBrowserFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("org.fenverel.adventistreview.web.WebViewUtils", org.fenverel.adventistreview.webview.InAppBrowserFragment.class, getClass().getClassLoader());
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("org.fenverel.adventistreview.utils.ExternalIntentHandler", org.fenverel.adventistreview.webview.InAppBrowserFragment.class, getClass().getClassLoader());
    _webViewClientFactory = (Binding<WebViewClientFactory>) linker.requestBinding("org.fenverel.adventistreview.webview.WebViewClientFactory", org.fenverel.adventistreview.webview.InAppBrowserFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_webViewUtils);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_webViewClientFactory);
  }

  @Override
  public InAppBrowserFragment get() {
    // Fields are filled right after construction, so a fragment returned from get already holds
    // all three dependencies.
    InAppBrowserFragment result = new InAppBrowserFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InAppBrowserFragment object) {
    object._webViewUtils = _webViewUtils.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._webViewClientFactory = _webViewClientFactory.get();
  }

}
