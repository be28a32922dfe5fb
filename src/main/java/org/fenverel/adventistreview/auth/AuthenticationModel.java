package org.fenverel.adventistreview.auth;

import com.google.common.base.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.PreferencesService;

/**
 * Whether a user is signed in: the sign-in service's token, kept across starts. A change of the
 * signed-in state is dispatched (with the new state) on the thread that made it.
 */
@Singleton
public class AuthenticationModel
{
	private final PreferencesService _preferencesService;
	private final SignalFactory.SignalImpl<Boolean> _signedInChangedSignal;

	@Inject
	public AuthenticationModel( PreferencesService preferencesService, SignalFactory signalFactory )
	{
		_preferencesService = preferencesService;
		_signedInChangedSignal = signalFactory.createSignal();
	}

	public boolean isSignedIn()
	{
		return getAuthToken() != null;
	}

	public String getAuthToken()
	{
		return _preferencesService.getString( PreferencesService.AUTH_TOKEN );
	}

	/** A token signs the user in; null signs out. */
	public void setAuthToken( String authToken )
	{
		synchronized( this )
		{
			if( Objects.equal( authToken, getAuthToken() ) )
			{
				return;
			}
			_preferencesService.set( PreferencesService.AUTH_TOKEN, authToken );
		}
		_signedInChangedSignal.dispatch( authToken != null );
	}

	public Signal<Boolean> getSignedInChangedSignal()
	{
		return _signedInChangedSignal;
	}
}
