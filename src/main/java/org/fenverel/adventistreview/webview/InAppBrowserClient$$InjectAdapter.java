/*
 * Fills the NetworkUtils and SharedResourceUtils fields of InAppBrowserClient through Dagger's
 * linker. attach resolves one binding per dependency by its fully qualified class key.
 * getDependencies hands both bindings to the graph as members-injection dependencies, and
 * injectMembers assigns their values to the client's package-private fields.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.SharedResourceUtils;

/**
 * A {@code Binder} of injection points.
 */
public final class InAppBrowserClient$$InjectAdapter extends Binding<InAppBrowserClient>
    implements MembersInjector<InAppBrowserClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<SharedResourceUtils> _sharedResourceUtils;

  public InAppBrowserClient$$InjectAdapter() {
    // With no provide key, this binding can inject a client that already exists but can never
    // construct one.
    super(null, "members/org.fenverel.adventistreview.webview.InAppBrowserClient", false, org.fenverel.adventistreview.webview.InAppBrowserClient.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.NetworkUtils", org.fenverel.adventistreview.webview.InAppBrowserClient.class, getClass().getClassLoader());
    _sharedResourceUtils = (Binding<SharedResourceUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.SharedResourceUtils", org.fenverel.adventistreview.webview.InAppBrowserClient.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_sharedResourceUtils);
  }

  @Override
  public void injectMembers(InAppBrowserClient object) {
    // Both bindings must have been resolved by attach; each get asks the bound provider for a
    // value at injection time.
    object._networkUtils = _networkUtils.get();
    object._sharedResourceUtils = _sharedResourceUtils.get();
  }

}
