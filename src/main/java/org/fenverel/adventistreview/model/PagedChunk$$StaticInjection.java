/*
 * Fills the six static collaborators of PagedChunk through Dagger 1 static injection. attach
 * resolves one binding per collaborator, and inject copies their current values into PagedChunk's
 * static fields. inject must run after attach and before any PagedChunk is constructed, because
 * each instance's field initializer calls the static signal factory. getDao, loadAt and loadMore
 * rely on the other statics.
 */
package org.fenverel.adventistreview.model;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.persistence.PersistenceManager;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.EntityDeliveryServiceParser;
import org.fenverel.adventistreview.utils.ExceptionUtils;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * A binding from static members to Android Injector.
 */
public final class PagedChunk$$StaticInjection extends StaticInjection
{
    /**
     * Each binding is requested with PagedChunk recorded as the requiring class, and its key
     * string must match the type bound in the graph.
     */
    private Binding<ExceptionUtils> _exceptionUtils;
    private Binding<HttpUtils> _httpUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<EntityDeliveryServiceParser> _entityParser;
    private Binding<SignalFactory> _signalFactory;
    private Binding<PersistenceManager> _persistenceManager;

    /** Get or create bindings for members. */
    @Override
    public void attach(Linker linker)
    {
        // The cast is unchecked because requestBinding returns an untyped Binding; a key bound to
        // another type would fail only when the value is read.
        _exceptionUtils = (Binding<ExceptionUtils>) linker.requestBinding(
                "org.fenverel.adventistreview.utils.ExceptionUtils", PagedChunk.class,
                getClass().getClassLoader());
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding(
                "org.fenverel.adventistreview.utils.HttpUtils", PagedChunk.class,
                getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>) linker.requestBinding(
                "org.fenverel.adventistreview.configuration.SettingsService", PagedChunk.class,
                getClass().getClassLoader());
        _entityParser = (Binding<EntityDeliveryServiceParser>) linker.requestBinding(
                "org.fenverel.adventistreview.utils.EntityDeliveryServiceParser",
                PagedChunk.class, getClass().getClassLoader());
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding(
                "org.fenverel.adventistreview.signal.SignalFactory", PagedChunk.class,
                getClass().getClassLoader());
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
                "org.fenverel.adventistreview.persistence.PersistenceManager", PagedChunk.class,
                getClass().getClassLoader());
    }

    /** Inject static members. */
    @Override
    public void inject()
    {
        // Values are copied once, so the statics keep these instances until inject runs again.
        PagedChunk._exceptionUtils = _exceptionUtils.get();
        PagedChunk._httpUtils = _httpUtils.get();
        PagedChunk._settingsService = _settingsService.get();
        PagedChunk._entityParser = _entityParser.get();
        PagedChunk._signalFactory = _signalFactory.get();
        PagedChunk._persistenceManager = _persistenceManager.get();
    }
}
