package org.fenverel.adventistreview.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.HttpUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.web.WebViewUtils;

public class WebViewAuthenticationFragment extends DialogFragment
{
	@Inject AnalyticsTracker _analyticsTracker;
	@Inject DeviceUtils _deviceUtils;
	@Inject EntitlementService _entitlementService;
	@Inject WebViewUtils _webViewUtils;
	@Inject BackgroundExecutor _executor;
	@Inject HttpUtils _httpUtils;

	protected WebView _webViewAuth = null;

	private TextView _closeButton = null;
	private LinearLayout _view = null;

	public WebViewAuthenticationFragment()
	{
		// Fields are injected from the application graph in the constructor, so they are set
		// before onCreateView, even when the system recreates the fragment through this
		// no-argument constructor.
		MainApplication.getApplication().getApplicationGraph().inject(this);

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
	{
		_view = (LinearLayout)inflater.inflate(R.layout.view_authentication_web_view, container);

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WebAuthenticationDialog);

		_webViewAuth = (WebView)_view.findViewById(R.id.authentication_view);
		_webViewUtils.applyViewerConfig(_webViewAuth);

		_webViewAuth.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching uses contains, so any address holding the callback text anywhere, even
				// inside a query, is treated as the callback and is never loaded.
				if (url.contains("aemm://auth"))
				{
					finishAuthentication(url);
					return true;
				}

				// Every other address is loaded in the same WebView and true is returned, which
				// keeps navigation inside the dialog.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});

		_webViewAuth.loadUrl(buildAuthenticationUrl());

		_closeButton = (TextView)_view.findViewById(R.id.auth_close);
		_closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Allowing state loss avoids the exception that dismiss throws once the activity
				// has saved its state.
				dismissAllowingStateLoss();
			}
		});

		return _view;
	}

	private void finishAuthentication(String callbackUrl) {
		_webViewAuth.setVisibility(View.INVISIBLE); // hide the view immediately

		Uri uri = Uri.parse(callbackUrl);
		String errorCode = uri.getQueryParameter("errorCode");
		String requestId = uri.getQueryParameter("requestId");

		if(!Strings.isNullOrEmpty(errorCode)) {
			String errorMessage = uri.getQueryParameter("errorMessage");
			if("user_cancelled".equals(errorCode)) {
				DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth cancelled by user. %s: %s. RequestId: %s)",errorCode, errorMessage, requestId);
			} else {
				// The alert is built on the hosting activity, so it stays up after this dialog is
				// dismissed below.
				new AlertDialog.Builder(getActivity())
					.setMessage(R.string.authenticationWebError)
					.setPositiveButton(R.string.alert_ok, null)
					.create()
					.show();
				if("error".equals(errorCode)) {
					DpsLog.e(DpsLogCategory.AUTHENTICATION, "Web auth error. %s: %s. RequestId: %s)",errorCode, errorMessage, requestId);
				} else {
					DpsLog.e(DpsLogCategory.AUTHENTICATION, "Unknown web auth error. %s: %s. RequestId: %s)",errorCode, errorMessage, requestId);
				}
			}
		} else {
			DpsLog.i(DpsLogCategory.AUTHENTICATION, "Web auth success. RequestId: %s)",requestId);
		}
		
		dismissAllowingStateLoss();

		// This work runs after every outcome, success, cancel or failure alike; a failed refresh
		// is only logged, and by then the non-entitlements have already been cleared.
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				_entitlementService.clearNonEntitlements();
				try {
					_entitlementService.refreshProjectInfo();
				} catch(IOException e) {
					DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Integrators refresh failed");
				}
			}
		});
	}
	
	protected String buildAuthenticationUrl() {
		// The variables are the analytics device id, the marketing version, the bundle id and the
		// callback address, whose template lists the query names that finishAuthentication reads
		// back.
		Map<String, String> vars = new HashMap<>();
		vars.put("uuid", _analyticsTracker.getDeviceId());
		vars.put("bundleVersion", _deviceUtils.getMarketingVersion());
		vars.put("bundleId", _entitlementService.getBundleId());
		vars.put("redirectUrl", "aemm://auth{?errorCode,errorMessage,requestId}");
		// The base address comes from the entitlement service, and HttpUtils fills its
		// placeholders from vars.
		return _httpUtils.expandTemplates(_entitlementService.getWebAuthenticationBaseURL(), vars);
	}

	public static void showAuthenticationDialog(Activity activity)
	{
		FragmentManager manager = activity == null ? null : activity.getFragmentManager();

		// A null activity gives a null manager and the call does nothing; the tag check stops a
		// second dialog while one is attached.
		if (manager == null || manager.findFragmentByTag("WebViewAuthenticationFragment") != null)
			return;

		WebViewAuthenticationFragment fragment = new WebViewAuthenticationFragment();

		fragment.show(manager, "WebViewAuthenticationFragment");
		// Running pending transactions adds the fragment at once, so an immediate second call
		// finds it by tag instead of opening a duplicate.
		manager.executePendingTransactions();
	}
}
