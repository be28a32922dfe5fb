/*
 * Drives sign-in through the collection screen. Tapping the drawer's sign-in row opens a
 * WebViewAuthenticationFragment whose web view is given the server's sign-in page. Because that
 * page is not really run, webSignIn posts the form to the local server with OkHttp and takes the
 * redirect from the Location header. The test then hands the redirect to the web view client's
 * shouldOverrideUrlLoading, as a real page would. Other tests check that a protected article
 * opened in a nested collection shows the paywall in place of its content, and how error codes,
 * other links and the close button are handled.
 */
package org.fenverel.adventistreview.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.TestSupport;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.paywall.PaywallView;
import org.fenverel.adventistreview.model.Article;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class SignInTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		TestSupport.startServer();
	}

	private static <T> T get( Class<T> type )
	{
		return MainApplication.getApplication().getApplicationGraph().get( type );
	}

	/** Starts the app and taps the drawer's sign-in (or sign-out) row. */
	private static CollectionActivity tapSignInRow()
	{
		CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		RecyclerView drawerList = activity.findViewById( R.id.drawer_list );
		TestSupport.waitUntil( () -> drawerList.getAdapter() != null && drawerList.getAdapter().getItemCount() > 2 );
		// The sign-in or sign-out row is second from the end of the drawer list.
		int row = drawerList.getAdapter().getItemCount() - 2;
		// Scrolling plus a manual measure and a 1000 by 10000 layout makes the list create a
		// holder for that row; without a layout, findViewHolderForAdapterPosition would return
		// null.
		drawerList.scrollToPosition( row );
		drawerList.measure( 0, 0 );
		drawerList.layout( 0, 0, 1000, 10000 );
		drawerList.findViewHolderForAdapterPosition( row ).itemView.performClick();
		return activity;
	}

	/** Signs in on the stand-in's web page as the dialog shows it, with these credentials; the redirect. */
	private static String webSignIn( String uuid, String username, String password ) throws Exception
	{
		// Posts to the fixed port the app's settings point at, with the same redirect template the
		// dialog sends.
		Response page = new OkHttpClient().newCall( new Request.Builder().url( "http://127.0.0.1:8765/auth/web" )
				.post( new FormEncodingBuilder().add( "uuid", uuid ).add( "username", username ).add( "password", password )
				.add( "redirectUrl", "aemm://auth{?errorCode,errorMessage,requestId}" ).build() ).build() ).execute();
		// The redirect the sign-in page answers with, taken from its Location header; null if
		// there is none.
		return page.header( "Location" );
	}

	@Test
	public void signInRowOpensTheWebPageItsRedirectSignsInAndSignOutRowSignsOutForGood() throws Exception
	{
		CollectionActivity activity = tapSignInRow();
		// The dialog is looked up by tag in the activity's framework fragment manager, not the
		// support one.
		WebViewAuthenticationFragment dialog = (WebViewAuthenticationFragment) activity.getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" );
		assertNotNull( dialog );
		String uuid = get( AnalyticsTracker.class ).getDeviceId();
		// The page URL carries the device id, the bundle version and id, and the percent-encoded
		// redirect template.
		assertEquals( "http://127.0.0.1:8765/auth/web?uuid=" + uuid + "&bundleVersion=1.0&bundleId=org.fenverel.adventistreview"
				+ "&redirectUrl=aemm%3A%2F%2Fauth%7B%3FerrorCode%2CerrorMessage%2CrequestId%7D", shadowOf( dialog._webViewAuth ).getLastLoadedUrl() );
		WebViewAuthenticationFragment.showAuthenticationDialog( activity );
		// Asking for the dialog again reuses the one that is showing instead of adding a second.
		assertTrue( dialog == activity.getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" ) );

		// The person signs in on the page (the stand-in keeps the token for this device), which redirects.
		String redirect = webSignIn( uuid, "ann", "pw" );
		// A successful sign-in's redirect carries no errorCode.
		assertFalse( redirect, redirect.contains( "errorCode" ) );
		shadowOf( dialog._webViewAuth ).getWebViewClient().shouldOverrideUrlLoading( dialog._webViewAuth, redirect );

		RecyclerView drawerList = activity.findViewById( R.id.drawer_list );
		// The redirect must both close the dialog and leave the model signed in.
		TestSupport.waitUntil( () -> activity.getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" ) == null
				&& get( AuthenticationModel.class ).isSignedIn() );
		// The row's label switches to "Sign out" once the drawer has been rebound.
		TestSupport.waitUntil( () -> {
			RecyclerView.ViewHolder row = drawerList.findViewHolderForAdapterPosition( drawerList.getAdapter().getItemCount() - 2 );
			return row != null && "Sign out".equals( ( (TextView) row.itemView.findViewById( R.id.text1 ) ).getText().toString() );
		} );

		// The sign-out row runs the sign-out operation.
		drawerList.findViewHolderForAdapterPosition( drawerList.getAdapter().getItemCount() - 2 ).itemView.performClick();
		// Clicking the same row now signs out, and the wait ends when the model reports it.
		TestSupport.waitUntil( () -> !get( AuthenticationModel.class ).isSignedIn() );

		// A refused web sign-in afterwards leaves the user signed out once the project info is read again.
		WebViewAuthenticationFragment again = showDialog( activity );
		// The log is cleared first, so the wait below only matches a refresh that happens after
		// this redirect.
		ShadowLog.clear();
		redirect( again, webSignIn( uuid, "", "" ) );
		// The refused sign-in is only judged once the entitlement log shows the project info read
		// again.
		TestSupport.waitUntil( () -> ShadowLog.getLogsForTag( "ENTITLEMENT" ).stream().anyMatch( item -> item.msg.startsWith( "Project info refreshed" ) ) );
		assertFalse( get( AuthenticationModel.class ).isSignedIn() );
	}

	@Test
	public void aProtectedArticleAsksForItsProductIdsAndEntitlementsAndShowsThePaywallInsteadOfItsContent()
	{
		// Starts on the nested collection "more", using the path of the home collection's element
		// 2.
		CollectionActivity root = Robolectric.buildActivity( CollectionActivity.class, new Intent().putExtra( CollectionActivity.EXTRA_ENTITY_NAME, "more" )
				.putExtra( CollectionActivity.EXTRA_ELEMENT_PATH, "publication/sample/collection/home/elements/2" ) ).setup().get();
		TestSupport.waitUntil( () -> root.getCollectionContext() != null && root.getCollectionContext().getFragment().getFocusedController() != null );
		RecyclerView cards = root.getCollectionContext().getFragment().getFocusedController().getView().findViewById( R.id.browse_list );
		// The browse cards load after the controller appears, so the list must be filled before
		// its focused element is used.
		TestSupport.waitUntil( () -> cards.getAdapter().getItemCount() > 0 );
		root.openNestedCollection( root.getCollectionContext().getCollectionViewController().getFocusedElement(), "notes" );
		// Builds the activity from the intent that openNestedCollection started, rather than from
		// a new one.
		CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class, shadowOf( root ).getNextStartedActivity() ).setup().get();
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null && activity.getCollectionContext().getFragment().getFocusedController() != null );
		ViewGroup articleView = activity.getCollectionContext().getFragment().getFocusedController().getView();
		// The article view fills its children after focus arrives.
		TestSupport.waitUntil( () -> articleView.getChildCount() > 0 );

		// A single child, the paywall, means none of the article's content was added.
		assertEquals( 1, articleView.getChildCount() );
		PaywallView paywall = (PaywallView) articleView.getChildAt( 0 );
		assertEquals( View.VISIBLE, paywall.findViewById( R.id.paywall_sign_in ).getVisibility() );
		Article notes = (Article) activity.getCollectionContext().getFragment().getFocusedController().getCollectionElement().getContentElement();
		// The product ids were fetched from the server for this article.
		assertEquals( "[org.fenverel.sample.notes]", notes.getProductIds().toString() );
		assertFalse( notes.canPreview() );
		// The article's manifest was never downloaded.
		assertFalse( notes.isDownloaded( Article.DownloadPart.MANIFEST_XML ) );
	}

	private static WebViewAuthenticationFragment showDialog( CollectionActivity activity )
	{
		WebViewAuthenticationFragment.showAuthenticationDialog( activity );
		// Returns the dialog found under its tag; this is null if showing did not add it.
		return (WebViewAuthenticationFragment) activity.getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" );
	}

	private static void redirect( WebViewAuthenticationFragment dialog, String url )
	{
		// The redirect is handled here, so the web view does not load the callback scheme.
		assertTrue( shadowOf( dialog._webViewAuth ).getWebViewClient().shouldOverrideUrlLoading( dialog._webViewAuth, url ) );
		// The dialog may already be detached from its activity, so either that or the tag being
		// gone ends the wait.
		TestSupport.waitUntil( () -> dialog.getActivity() == null || dialog.getActivity().getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" ) == null );
	}

	@Test
	public void redirectErrorCodesLinksAndClose()
	{
		// A plain start with no extras, so the app opens its home collection.
		CollectionActivity activity = Robolectric.buildActivity( CollectionActivity.class ).setup().get();
		// The start's background work is over before the test ends.
		TestSupport.waitUntil( () -> activity.getCollectionContext() != null && activity.getCollectionContext().getFragment().getFocusedController() != null
				&& activity.getCollectionContext().getFragment().getFocusedController().getView().getChildCount() > 0 );

		// user_cancelled only logs.
		redirect( showDialog( activity ), "aemm://auth?errorCode=user_cancelled&requestId=r1" );
		// No alert was shown for user_cancelled.
		assertNull( ShadowAlertDialog.getLatestAlertDialog() );

		// Any other code shows the alert.
		for( String code : new String[] { "error", "server_down" } )
		{
			// Resetting first means the alert read below is the one this code produced.
			ShadowAlertDialog.reset();
			redirect( showDialog( activity ), "aemm://auth?errorCode=" + code + "&errorMessage=x" );
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// Each of these codes shows the generic web error message, whatever the errorMessage
			// parameter holds.
			assertEquals( activity.getString( R.string.authenticationWebError ), shadowOf( alert ).getMessage().toString() );
		}
		// None of the error redirects signed the user in.
		assertFalse( get( AuthenticationModel.class ).isSignedIn() );

		// Other links load in the same web view; the close button dismisses.
		WebViewAuthenticationFragment dialog = showDialog( activity );
		// A link that is not the redirect is handled too, and the same web view loads it.
		assertTrue( shadowOf( dialog._webViewAuth ).getWebViewClient().shouldOverrideUrlLoading( dialog._webViewAuth, "http://127.0.0.1:8765/privacy.html" ) );
		assertEquals( "http://127.0.0.1:8765/privacy.html", shadowOf( dialog._webViewAuth ).getLastLoadedUrl() );
		// The close button on the dialog's view dismisses it.
		dialog.getView().findViewById( R.id.auth_close ).performClick();
		// The dialog is gone once its tag no longer finds a fragment.
		TestSupport.waitUntil( () -> activity.getFragmentManager().findFragmentByTag( "WebViewAuthenticationFragment" ) == null );
	}
}
