package org.fenverel.adventistreview.operation.article;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.entitlement.EntitlementService;

/**
 * A {@code Binder} of {@code ManifestXmlDownloadOperation}.
 */
public final class ManifestXmlDownloadOperation$$InjectAdapter
    extends Binding<ManifestXmlDownloadOperation> implements MembersInjector<ManifestXmlDownloadOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<AbstractArticleDownloadOperation> supertype;

  public ManifestXmlDownloadOperation$$InjectAdapter() {
    // The "members/" key means this binding injects fields into an existing instance instead of
    // constructing one.
    super(null, "members/org.fenverel.adventistreview.operation.article.ManifestXmlDownloadOperation", false, ManifestXmlDownloadOperation.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", ManifestXmlDownloadOperation.class, getClass().getClassLoader());
    // The superclass members binding fills the fields declared on
    // AbstractArticleDownloadOperation.
    supertype = (Binding<AbstractArticleDownloadOperation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.article.AbstractArticleDownloadOperation", ManifestXmlDownloadOperation.class, getClass().getClassLoader(), false, true);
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
  public void injectMembers(ManifestXmlDownloadOperation object) {
    // The subclass field is assigned before the superclass fields are injected.
    object._entitlementService = _entitlementService.get();
    supertype.injectMembers(object);
  }

}
