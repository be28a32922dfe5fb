package org.fenverel.adventistreview.operation.article;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.entitlement.EntitlementService;

/**
 * A {@code Binder} of {@code ManifestJsonDownloadOperation}.
 */
public final class ManifestJsonDownloadOperation$$InjectAdapter
    extends Binding<ManifestJsonDownloadOperation> implements MembersInjector<ManifestJsonDownloadOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<AbstractArticleDownloadOperation> supertype;

  public ManifestJsonDownloadOperation$$InjectAdapter() {
    // The "members/" key marks this binding as injecting fields into an existing instance, not
    // constructing one.
    super(null, "members/org.fenverel.adventistreview.operation.article.ManifestJsonDownloadOperation", false, ManifestJsonDownloadOperation.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", ManifestJsonDownloadOperation.class, getClass().getClassLoader());
    // Requesting the superclass members binding lets its injected fields be filled as well.
    supertype = (Binding<AbstractArticleDownloadOperation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.article.AbstractArticleDownloadOperation", ManifestJsonDownloadOperation.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependent objects. These dependencies
   * must be injected after/alongside their dependers. Iteration
   * order is not guaranteed.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects the fields of the {@code instance}.
   */
  @Override
  public void injectMembers(ManifestJsonDownloadOperation object) {
    // This class's own field is set first, then the superclass fields.
    object._entitlementService = _entitlementService.get();
    supertype.injectMembers(object);
  }

}
