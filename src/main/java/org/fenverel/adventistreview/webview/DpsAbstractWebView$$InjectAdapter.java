/*
 * Dagger binding that fills the injected fields of a DpsAbstractWebView. attach() first asks the
 * linker for one binding per dependency, keyed by the dependency's class name. getDependencies()
 * then reports those bindings as members-injection dependencies. injectMembers() copies each
 * binding's current value into the matching protected field, so it only works after attach() has
 * run.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

public final class DpsAbstractWebView$$InjectAdapter extends Binding<DpsAbstractWebView> implements MembersInjector<DpsAbstractWebView>
{
    private Binding<SignalFactory> _signalFactory;
    private Binding<BackgroundExecutor> _backgroundExecutor;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<DpsCordovaWebViewFactory> _dpsCordovaWebViewFactory;

    public DpsAbstractWebView$$InjectAdapter()
    {
        // The null provide key means this binding only injects members and never supplies
        // instances. The false flag marks it as not a singleton.
        super(null, "members/org.fenverel.adventistreview.webview.DpsAbstractWebView", false, DpsAbstractWebView.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        // Each key must match a binding known to the graph, or linking fails; the view class is
        // passed as the requester for error reporting.
        _signalFactory = (Binding<SignalFactory>)linker.requestBinding("org.fenverel.adventistreview.signal.SignalFactory", DpsAbstractWebView.class, getClass().getClassLoader());
        _backgroundExecutor = (Binding<BackgroundExecutor>)linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", DpsAbstractWebView.class, getClass().getClassLoader());
        _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("org.fenverel.adventistreview.utils.NetworkUtils", DpsAbstractWebView.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils", DpsAbstractWebView.class, getClass().getClassLoader());
        _dpsCordovaWebViewFactory = (Binding<DpsCordovaWebViewFactory>)linker.requestBinding("org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory", DpsAbstractWebView.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Only the members set is filled, because this binding never provides instances through
        // get().
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_backgroundExecutor);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_dpsCordovaWebViewFactory);
    }

    @Override
    public void injectMembers(DpsAbstractWebView object)
    {
        // Writes the fields directly, which relies on their protected access and on this adapter
        // sitting in the same package.
        object._signalFactory = _signalFactory.get();
        object._backgroundExecutor = _backgroundExecutor.get();
        object._networkUtils = _networkUtils.get();
        object._threadUtils = _threadUtils.get();
        object._dpsCordovaWebViewFactory = _dpsCordovaWebViewFactory.get();
    }
}
