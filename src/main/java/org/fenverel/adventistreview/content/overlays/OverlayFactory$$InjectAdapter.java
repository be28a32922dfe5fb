/*
 * Wires an OverlayFactory for the injector in two phases. In attach, the adapter looks up one
 * Binding per injected field, keyed by the dependency's fully qualified class name.
 * getDependencies then reports those bindings so the linker can resolve them. get and
 * injectMembers read from the bindings, so attach must have run first; otherwise the binding
 * fields are still null and the first .get() call throws a NullPointerException.
 */
package org.fenverel.adventistreview.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils;
import org.fenverel.adventistreview.content.MediaPlaybackManager;
import org.fenverel.adventistreview.content.RendererFactory;
import org.fenverel.adventistreview.image.BitmapFactory;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.BitmapUtils;
import org.fenverel.adventistreview.utils.MediaUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * Dagger binding that creates {@link OverlayFactory} instances and injects their fields.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory>
        implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {

    /**
     * Each field stays null until attach assigns it, and injectMembers reads all nine of them.
     */
    private Binding<ArticleViewUtils> _articleViewUtils;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<SignalFactory> _signalFactory;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MediaUtils> _mediaUtils;

    public OverlayFactory$$InjectAdapter() {
        // The first key is the provide key for the type and the second is its members-injection
        // key; true marks the binding as a singleton, which matches the @Singleton annotation on
        // OverlayFactory.
        super("org.fenverel.adventistreview.content.overlays.OverlayFactory",
                "members/org.fenverel.adventistreview.content.overlays.OverlayFactory",
                true,
                OverlayFactory.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each request passes OverlayFactory.class as the requiring type and this adapter's class
        // loader; the requests share no state, so their order does not matter.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("org.fenverel.adventistreview.content.RendererFactory",
                OverlayFactory.class, getClass().getClassLoader());

        _articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils",
                OverlayFactory.class, getClass().getClassLoader());

        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("org.fenverel.adventistreview.image.BitmapFactory",
                OverlayFactory.class, getClass().getClassLoader());

        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils",
                OverlayFactory.class, getClass().getClassLoader());

        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("org.fenverel.adventistreview.signal.SignalFactory",
                OverlayFactory.class, getClass().getClassLoader());

        _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.BitmapUtils",
                OverlayFactory.class, getClass().getClassLoader());

        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor",
                OverlayFactory.class, getClass().getClassLoader());

        _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("org.fenverel.adventistreview.content.MediaPlaybackManager",
                OverlayFactory.class, getClass().getClassLoader());

        _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.MediaUtils",
                OverlayFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // All nine bindings go into the members-injection set and none into getBindings, because
        // OverlayFactory's constructor takes no arguments and every dependency arrives through its
        // fields.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_articleViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_mediaUtils);
    }

    @Override
    public OverlayFactory get() {
        // The instance comes from the no-argument constructor, so all of its dependency fields
        // stay null until injectMembers returns.
        OverlayFactory result = new OverlayFactory();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OverlayFactory object) {

        // Each field is assigned straight from its binding's get(), which works only because the
        // target fields are package-visible and this adapter shares their package; whether the
        // instances are shared depends on how each dependency is bound.
        object._rendererFactory = _rendererFactory.get();
        object._articleViewUtils = _articleViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._threadUtils = _threadUtils.get();
        object._signalFactory = _signalFactory.get();
        object._bitmapUtils = _bitmapUtils.get();
        object._executor = _executor.get();
        object._mediaManager = _mediaManager.get();
        object._mediaUtils = _mediaUtils.get();

    }

}
