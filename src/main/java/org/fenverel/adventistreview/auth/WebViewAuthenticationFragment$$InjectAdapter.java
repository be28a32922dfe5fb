/*
 * Supplies Dagger with a members-injection binding for the web authentication dialog fragment. The
 * linker first calls attach, which looks up one binding per injected field by its type's fully
 * qualified key, and getDependencies reports those six bindings so the graph can link them. After
 * that, get builds a fresh fragment, and injectMembers copies an instance from each binding into
 * the matching field, so attach must run before either of them.
 */
package org.fenverel.adventistreview.auth;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.web.WebViewUtils;

/**
 * A binding for {link WebViewAuthenticationFragment} which enables members-injection (with inject)
 */
public final class WebViewAuthenticationFragment$$InjectAdapter extends Binding<WebViewAuthenticationFragment>
        implements MembersInjector<WebViewAuthenticationFragment>, Provider<WebViewAuthenticationFragment> {

    /**
     * Bindings looked up in attach, one per injected fragment field; they stay null until attach
     * runs.
     */
    private Binding<EntitlementService> _entitlementService;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<AnalyticsTracker> _analyticsTracker;
    private Binding<WebViewUtils> _webViewUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<HttpUtils> _httpUtils;

    public WebViewAuthenticationFragment$$InjectAdapter() {
        // The first key lets the graph provide the fragment and the members/ key lets it inject an
        // existing one; false marks the binding as not a singleton, so each get builds a new
        // instance.
        super("org.fenverel.adventistreview.auth.WebViewAuthenticationFragment", "members/org.fenverel.adventistreview.auth.WebViewAuthenticationFragment", false, WebViewAuthenticationFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each lookup names the fragment class as the requester and resolves the key with this
        // adapter's class loader.
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", WebViewAuthenticationFragment.class, getClass().getClassLoader());
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.DeviceUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
        _analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", WebViewAuthenticationFragment.class, getClass().getClassLoader());
        _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("org.fenverel.adventistreview.web.WebViewUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", WebViewAuthenticationFragment.class, getClass().getClassLoader());
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.HttpUtils", WebViewAuthenticationFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All six go into the members-injection set and none into the get set, since the fragment
        // is built with its no-argument constructor.
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_analyticsTracker);
        injectMembersBindings.add(_webViewUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_httpUtils);
    }

    @Override
    public WebViewAuthenticationFragment get() {
        WebViewAuthenticationFragment result = new WebViewAuthenticationFragment();
        // The new fragment has its fields filled here before it is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WebViewAuthenticationFragment object) {
        // Fields are assigned directly, which works because they are package-private in the same
        // package.
        object._entitlementService = _entitlementService.get();
        object._deviceUtils = _deviceUtils.get();
        object._analyticsTracker = _analyticsTracker.get();
        object._webViewUtils = _webViewUtils.get();
        object._executor = _executor.get();
        object._httpUtils = _httpUtils.get();
    }
}
