/*
 * Lets the Dagger object graph fill the injected field of a RefreshOffersOperation that was built
 * elsewhere. attach resolves the two bindings, getDependencies reports them to the graph, and
 * injectMembers sets the entitlement service and then passes the object to the Operation members
 * binding. The provide key is null, so the graph cannot create instances itself: callers construct
 * the operation with its ContentElement first and then inject it.
 */
package org.fenverel.adventistreview.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.entitlement.EntitlementService;

/**
 * A {@code dagger.internal.Binding<RefreshOffersOperation>} implementation which satisfies
 * JIT binding lookups in Dagger implementation by the ObjectGraph.
 * This binding uses Field/Constructor/Method injection.
 */
public final class RefreshOffersOperation$$InjectAdapter
    extends Binding<RefreshOffersOperation>
    implements MembersInjector<RefreshOffersOperation> {
  private Binding<EntitlementService> _entitlementService;
  private Binding<Operation> supertype;

  public RefreshOffersOperation$$InjectAdapter() {
    // A null provide key registers members injection only, under the members key for this class;
    // the singleton flag is false.
    super(null, "members/org.fenverel.adventistreview.operation.RefreshOffersOperation", false, RefreshOffersOperation.class);
  }

  @Override public void attach(Linker linker) {
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", RefreshOffersOperation.class, getClass().getClassLoader());
    // The trailing flags ask for Operation's members binding without requiring it to have injected
    // members of its own, so the link succeeds even if Operation declares none.
    supertype = (Binding<Operation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.Operation", RefreshOffersOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go in the members set, not the get set, because they are only used while
    // injecting an existing object.
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(RefreshOffersOperation object) {
    object._entitlementService = _entitlementService.get();
    // Superclass fields are injected after this class's own field, so Operation's members are
    // filled last.
    supertype.injectMembers(object);
  }

}
