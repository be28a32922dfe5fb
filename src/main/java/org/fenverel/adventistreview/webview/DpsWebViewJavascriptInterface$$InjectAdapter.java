/*
 * Fills the two injected fields of DpsWebViewJavascriptInterface through Dagger's linker-based
 * bindings. The linker calls attach to resolve one binding per dependency by its fully qualified
 * class key. getDependencies reports both bindings as members-injection dependencies so the graph
 * can link them, and injectMembers then copies each binding's value into the matching
 * package-private field of an instance that already exists.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.utils.ExternalIntentHandler;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * A {@code Binder} of injection points.
 */
public final class DpsWebViewJavascriptInterface$$InjectAdapter extends Binding<DpsWebViewJavascriptInterface>
    implements MembersInjector<DpsWebViewJavascriptInterface> {
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<ThreadUtils> _threadUtils;

  public DpsWebViewJavascriptInterface$$InjectAdapter() {
    // A null provide key with only the members key means this binding cannot construct the class,
    // only fill fields of an instance made elsewhere; false marks it as not a singleton.
    super(null, "members/org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface", false, org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("org.fenverel.adventistreview.utils.ExternalIntentHandler", org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils", org.fenverel.adventistreview.webview.DpsWebViewJavascriptInterface.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(DpsWebViewJavascriptInterface object) {
    // Depends on attach having run first, since both binding fields are null until then.
    object._externalIntentHandler = _externalIntentHandler.get();
    object._threadUtils = _threadUtils.get();
  }

}
