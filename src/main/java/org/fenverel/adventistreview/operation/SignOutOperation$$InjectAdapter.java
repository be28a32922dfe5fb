/*
 * Lets the Dagger object graph both create and inject a SignOutOperation. Unlike a members-only
 * adapter, it carries a provide key, so a graph lookup calls get, which builds the operation with
 * its no-argument constructor and then runs injectMembers. That method sets the authentication
 * provider and then passes the object to the Operation members binding. attach must run before get
 * or injectMembers, since both read the bindings it resolves.
 */
package org.fenverel.adventistreview.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.auth.AuthenticationProvider;

/**
 * A {@code dagger.internal.Binding<SignOutOperation>} implementation which satisfies
 * JIT binding lookups in Dagger implementation by the ObjectGraph.
 * This binding uses Field/Constructor/Method injection.
 */
public final class SignOutOperation$$InjectAdapter
    extends Binding<SignOutOperation>
    implements MembersInjector<SignOutOperation>, Provider<SignOutOperation> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<Operation> supertype;

  public SignOutOperation$$InjectAdapter() {
    // Registers both a provide key and a members key, which is what lets the graph hand out new
    // instances; the singleton flag is false, so each get returns a fresh operation.
    super("org.fenverel.adventistreview.operation.SignOutOperation", "members/org.fenverel.adventistreview.operation.SignOutOperation", false, SignOutOperation.class);
  }

  @Override public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("org.fenverel.adventistreview.auth.AuthenticationProvider", SignOutOperation.class, getClass().getClassLoader());
    // The trailing flags let Operation's members binding link even if Operation has no injected
    // members.
    supertype = (Binding<Operation>) linker.requestBinding("members/org.fenverel.adventistreview.operation.Operation", SignOutOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SignOutOperation get() {
    // The constructor is protected, so it is reachable here only because this adapter lives in the
    // same package.
    SignOutOperation result = new SignOutOperation();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SignOutOperation object) {
    object._authenticationProvider = _authenticationProvider.get();
    // Subclass field first, then superclass members.
    supertype.injectMembers(object);
  }

}
