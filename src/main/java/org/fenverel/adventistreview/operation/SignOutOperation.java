/*
 * Logs the current user out through the injected authentication provider when the operation runs;
 * instances come from the object graph.
 */
package org.fenverel.adventistreview.operation;

import javax.inject.Inject;

import org.fenverel.adventistreview.auth.AuthenticationProvider;

public class SignOutOperation extends Operation<Void> {
    @Inject
    AuthenticationProvider _authenticationProvider;

    protected SignOutOperation() {
        super(true);
    }

    @Override
    protected void doWork() throws Throwable {

        // Depends on injection having set the provider before the operation runs.
        _authenticationProvider.logout();
    }
}
