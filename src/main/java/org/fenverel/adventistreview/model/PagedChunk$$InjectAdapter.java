/*
 * Supplies PagedChunk instances and fills their three instance dependencies through Dagger 1's
 * runtime binding API. The linker calls attach to resolve bindings for the entity factory,
 * background executor and database utilities, and getDependencies reports them to the graph. get
 * and injectMembers then read values from those bindings, so attach must run before either one;
 * until it does, the binding fields are null.
 */
package org.fenverel.adventistreview.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.utils.DatabaseUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/**
 * A binding from class members to Android Injector.
 */
public final class PagedChunk$$InjectAdapter
    extends Binding<PagedChunk>
    implements MembersInjector<PagedChunk>, Provider<PagedChunk>
{
    /**
     * Each field holds the binding resolved in attach, and injectMembers copies its value into the
     * matching PagedChunk field.
     */
    private Binding<EntityFactory> _entityFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<DatabaseUtils> _databaseUtils;

    /** Create an uninitialized instance. */
    public PagedChunk$$InjectAdapter()
    {
        // Registers the provide key and the members key for PagedChunk. The false flag means not a
        // singleton, so each get call builds a fresh chunk.
        super(
                "org.fenverel.adventistreview.model.PagedChunk",
                "members/org.fenverel.adventistreview.model.PagedChunk",
                false,
                PagedChunk.class);
    }

    /** Get or create bindings for members. */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        _entityFactory = (Binding<EntityFactory>) linker.requestBinding(
                "org.fenverel.adventistreview.model.factory.EntityFactory", PagedChunk.class,
                getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding(
                "org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor",
                PagedChunk.class, getClass().getClassLoader());
        _databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding(
                "org.fenverel.adventistreview.utils.DatabaseUtils", PagedChunk.class,
                getClass().getClassLoader());
    }

    /** Register bindings for members. */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // All three go into the members set because get uses the no-argument constructor, which
        // takes no injected parameters, so the constructor set stays untouched.
        injectMembersBindings.add(_entityFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_databaseUtils);
    }

    /** Create a new instance. */
    @Override
    public PagedChunk get()
    {
        // The no-argument constructor marks the chunk as persisted and its elements as unloaded,
        // so the first getElements call reads them from the database.
        PagedChunk result = new PagedChunk();
        injectMembers(result);
        return result;
    }

    /** Inject a given instance. */
    @Override
    public void injectMembers(PagedChunk object)
    {
        object._entityFactory = _entityFactory.get();
        object._executor = _executor.get();
        object._databaseUtils = _databaseUtils.get();
    }
}
