/*
 * Dagger binding that builds DpsCordovaWebViewFactory and fills its injected field. attach
 * resolves the two dependency bindings by key through the Linker, and getDependencies reports them
 * so the object graph can check them. get constructs the factory with the BackgroundExecutor, and
 * injectMembers then sets ExtensibilityUtils. attach must run before get or injectMembers, because
 * both read the bindings it stores.
 */
package org.fenverel.adventistreview.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.utils.ExtensibilityUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/**
 * A binding representing constructor and members injection for {@code DpsCordovaWebViewFactory}.
 */
public final class DpsCordovaWebViewFactory$$InjectAdapter extends Binding<DpsCordovaWebViewFactory>
        implements Provider<DpsCordovaWebViewFactory>,
        MembersInjector<DpsCordovaWebViewFactory> {

    /**
     * Supplies the constructor argument; both binding fields stay null until attach runs.
     */
    private Binding<BackgroundExecutor> executorBinding;
    private Binding<ExtensibilityUtils> extensibilityUtilsBinding;

    public DpsCordovaWebViewFactory$$InjectAdapter() {
        // Passes the provide key, the members key, true to mark the binding as a singleton, and
        // the class being built.
        super("org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory",
                "members/org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory",
                true,
                DpsCordovaWebViewFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request names the requiring class and its class loader so the Linker can resolve
        // and report the dependency.
        executorBinding = (Binding<BackgroundExecutor>)
                linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor",
                        DpsCordovaWebViewFactory.class, getClass().getClassLoader());

        extensibilityUtilsBinding = (Binding<ExtensibilityUtils>)
                linker.requestBinding("org.fenverel.adventistreview.utils.ExtensibilityUtils",
                        DpsCordovaWebViewFactory.class, getClass().getClassLoader());
    }

    /**
     * Used internally to obtain dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        // The executor is a constructor dependency, so it goes in the get set; ExtensibilityUtils
        // is a field, so it goes in the members set.
        getBindings.add(executorBinding);

        injectMembersBindings.add(extensibilityUtilsBinding);
    }

    @Override
    public DpsCordovaWebViewFactory get() {
        DpsCordovaWebViewFactory result = new DpsCordovaWebViewFactory(
                executorBinding.get());

        // Field injection follows construction, so the factory's constructor cannot use
        // _extensibilityUtils yet.
        injectMembers(result);

        return result;
    }

    @Override
    public void injectMembers(DpsCordovaWebViewFactory object) {
        object._extensibilityUtils = extensibilityUtilsBinding.get();

    }
}
