/*
 * Shows a paywall over content the reader may not open: its message names the blocked content, and
 * its sign-in button appears only while nobody is signed in. postConstruct must run after
 * inflation and before the view is attached, because it sets the auth model and thread utils that
 * attach, detach and the signal handler all use. While attached, the view listens to sign-in
 * changes and re-reads the signed-in state on each one.
 */
package org.fenverel.adventistreview.collectionview.paywall;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.auth.WebViewAuthenticationFragment;
import org.fenverel.adventistreview.collectionview.controller.CollectionViewUtils;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.purchasing.PurchasingService;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * Shown over protected content the reader is not entitled to: says so, and offers to sign in while
 * nobody is signed in.
 */
public class PaywallView extends LinearLayout
{
	private AuthenticationModel _authModel;
	private ThreadUtils _threadUtils;
	private View _signInButton;

	/**
	 * The dispatched value is ignored; updateSignIn re-reads isSignedIn, and runOnUiThread moves
	 * the change onto the UI thread, the only thread allowed to change a view.
	 */
	private final Signal.Handler<Boolean> _signedInHandler = new Signal.Handler<Boolean>()
	{
		@Override
		public void onDispatch( Boolean signedIn )
		{
			_threadUtils.runOnUiThread( new Runnable()
			{
				@Override
				public void run()
				{
					updateSignIn();
				}
			} );
		}
	};

	public PaywallView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/**
	 * The message fills the paywall_message string's placeholder with the content's title from
	 * CollectionViewUtils.titleOf.
	 */
	public void postConstruct( Collection collection, ContentElement<?> contentElement, EntitlementService entitlementService, AuthenticationModel authModel, ThreadUtils threadUtils,
			BackgroundExecutor executor, SettingsService settingsService, PurchasingService purchasingService, DeviceUtils deviceUtils )
	{
		_authModel = authModel;
		_threadUtils = threadUtils;
		( (TextView) findViewById( R.id.paywall_message ) ).setText( getContext().getString( R.string.paywall_message, CollectionViewUtils.titleOf( contentElement ) ) );
		_signInButton = findViewById( R.id.paywall_sign_in );
		_signInButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The context is cast to Activity, so this view must be inflated with an activity
				// context.
				WebViewAuthenticationFragment.showAuthenticationDialog( (Activity) getContext() );
			}
		} );
		updateSignIn();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// updateSignIn also runs here to catch a sign-in that changed while the view was detached
		// and not listening.
		_authModel.getSignedInChangedSignal().add( _signedInHandler );
		updateSignIn();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// The handler is removed on detach so the signal no longer holds or updates a view that is
		// off screen.
		_authModel.getSignedInChangedSignal().remove( _signedInHandler );
		super.onDetachedFromWindow();
	}

	void updateSignIn()
	{
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		_signInButton.setVisibility( _authModel.isSignedIn() ? GONE : VISIBLE );
	}
}
