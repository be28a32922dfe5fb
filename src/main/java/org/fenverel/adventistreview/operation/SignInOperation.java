/*
 * Signs in with a stored username and password through the injected authentication provider when
 * the operation runs. The operation is marked cancelable in its constructor.
 */
package org.fenverel.adventistreview.operation;

import javax.inject.Inject;

import org.fenverel.adventistreview.auth.AuthenticationProvider;

public class SignInOperation extends Operation<Void> {
    private final String _username;
    private final String _password;

    @Inject
    AuthenticationProvider _authenticationProvider;

    protected SignInOperation(String username, String password) {
        super(true);

        _username = username;
        _password = password;
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {

        // The third argument is passed as null; the provider must already be injected or this
        // dereference fails.
        _authenticationProvider.authenticate(_username, _password, null);
    }
}
