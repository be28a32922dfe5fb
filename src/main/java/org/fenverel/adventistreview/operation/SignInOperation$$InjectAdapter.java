/*
 * Lets the Dagger object graph inject a SignInOperation that was constructed elsewhere with its
 * credentials. attach looks up the authentication provider and the Operation members binding,
 * getDependencies lists both as members dependencies, and injectMembers sets the provider field
 * before delegating to the superclass binding. A null provide key means the graph never builds
 * SignInOperation itself.
 */
package org.fenverel.adventistreview.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.auth.AuthenticationProvider;

/**
 * A {@code dagger.internal.Binding<SignInOperation>} implementation which satisfies
 * JIT binding lookups in Dagger implementation by the ObjectGraph.
 * This binding uses Field/Constructor/Method injection.
 */
public final class SignInOperation$$InjectAdapter
    extends Binding<SignInOperation>
    implements MembersInjector<SignInOperation> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<Operation> supertype;

  public SignInOperation$$InjectAdapter() {
    // Members-only binding: no provide key, not a singleton, keyed by the members key of
    // SignInOperation.
    super(null, "members/org.fenverel.adventistreview.operation.SignInOperation", false, SignInOperation.class);
  }

  @Override public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("org.fenverel.adventistreview.auth.AuthenticationProvider", SignInOperation.class, getClass().getClassLoader());
    // The trailing flags let the Operation members binding link even when Operation has no
    // injected members.
    supertype = (Binding<Operation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.Operation", SignInOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SignInOperation object) {
    object._authenticationProvider = _authenticationProvider.get();
    // Runs after the subclass field is set, so Operation's own members are injected last.
    supertype.injectMembers(object);
  }

}
