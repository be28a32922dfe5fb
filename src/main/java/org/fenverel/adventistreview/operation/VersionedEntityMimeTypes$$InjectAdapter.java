package org.fenverel.adventistreview.operation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<VersionedEntityMimeTypes>} implementation which satisfies
 * JIT binding lookups in Dagger implementation by the ObjectGraph.
 * This binding uses Field/Constructor/Method injection.
 */
public final class VersionedEntityMimeTypes$$InjectAdapter
    extends Binding<VersionedEntityMimeTypes>
    implements Provider<VersionedEntityMimeTypes> {

  public VersionedEntityMimeTypes$$InjectAdapter() {
    // The third argument true marks the binding as singleton, matching @Singleton, so the graph
    // keeps one instance.
    super("org.fenverel.adventistreview.operation.VersionedEntityMimeTypes", "members/org.fenverel.adventistreview.operation.VersionedEntityMimeTypes", true, VersionedEntityMimeTypes.class);
  }

  @Override
  public VersionedEntityMimeTypes get() {
    // There are no injected fields, so nothing needs injecting after construction.
    VersionedEntityMimeTypes result = new VersionedEntityMimeTypes();
    return result;
  }

}
