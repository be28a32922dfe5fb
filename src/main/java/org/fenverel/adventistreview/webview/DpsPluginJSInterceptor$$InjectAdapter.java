/*
 * Dagger binding that provides DpsPluginJSInterceptor through its no-argument constructor. With no
 * dependencies, it needs no attach or getDependencies logic.
 */
package org.fenverel.adventistreview.webview;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing constructor injection for {@code DpsPluginJSInterceptor}.
 */
public final class DpsPluginJSInterceptor$$InjectAdapter extends Binding<DpsPluginJSInterceptor>
        implements Provider<DpsPluginJSInterceptor> {

    public DpsPluginJSInterceptor$$InjectAdapter() {
        // The true flag marks the binding as a singleton, matching the class's Singleton
        // annotation.
        super("org.fenverel.adventistreview.webview.DpsPluginJSInterceptor",
                "members/org.fenverel.adventistreview.webview.DpsPluginJSInterceptor",
                true,
                DpsPluginJSInterceptor.class);
    }

    @Override
    public DpsPluginJSInterceptor get() {
        DpsPluginJSInterceptor result = new DpsPluginJSInterceptor();
        return result;
    }
}
