/*
 * Injects the four @Inject fields of ManifestJsonParseOperation from bindings resolved through the
 * linker, then lets the Operation members injector fill the inherited fields. attach must run
 * before injectMembers, because the binding fields stay null until then. getDependencies reports
 * all five bindings as members-injection dependencies.
 */
package org.fenverel.adventistreview.operation.article;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.operation.Operation;
import org.fenverel.adventistreview.operation.purge.PurgeManager;
import org.fenverel.adventistreview.utils.HttpUtils;

/**
 * A {@code Binder} of {@code ManifestJsonParseOperation}.
 */
public final class ManifestJsonParseOperation$$InjectAdapter
    extends Binding<ManifestJsonParseOperation> implements MembersInjector<ManifestJsonParseOperation> {
  private Binding<HttpUtils> _httpUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<EntityFactory> _entityFactory;
  private Binding<PurgeManager> _purgeManager;
  private Binding<Operation> supertype;

  public ManifestJsonParseOperation$$InjectAdapter() {
    // A null provide key means this adapter only injects members into an existing instance and
    // never constructs one; the false flag marks it as not a singleton.
    super(null, "members/org.fenverel.adventistreview.operation.article.ManifestJsonParseOperation", false, ManifestJsonParseOperation.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, so it must match the key under which that type is
    // provided.
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.HttpUtils", ManifestJsonParseOperation.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", ManifestJsonParseOperation.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("org.fenverel.adventistreview.model.factory.EntityFactory", ManifestJsonParseOperation.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>) linker.requestBinding("org.fenverel.adventistreview.operation.purge.PurgeManager", ManifestJsonParseOperation.class, getClass().getClassLoader());
    // The members/ prefix asks for the members-injection binding of Operation, not a provider of
    // it.
    supertype = (Binding<Operation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.Operation", ManifestJsonParseOperation.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependent objects. These dependencies
   * must be injected after/alongside their dependers. Iteration
   * order is not guaranteed.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the fields of the {@code instance}.
   */
  @Override
  public void injectMembers(ManifestJsonParseOperation object) {
    // get() is called on every injection, so which instance each field receives depends on how the
    // bound type is scoped.
    object._httpUtils = _httpUtils.get();
    object._settingsService = _settingsService.get();
    object._entityFactory = _entityFactory.get();
    object._purgeManager = _purgeManager.get();
    // Superclass fields are injected after the subclass fields are set.
    supertype.injectMembers(object);
  }

}
