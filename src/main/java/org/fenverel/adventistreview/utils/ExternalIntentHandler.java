package org.fenverel.adventistreview.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.articlemodel.parser.OverlayType;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

/**
 * Opens links that the app does not show itself (mail, phone, store links, downloads ...) in
 * another app, and reports each one opened as a URL click.
 */
@Singleton
public class ExternalIntentHandler
{
	private final AnalyticsTracker _analyticsTracker;

	@Inject
	public ExternalIntentHandler( AnalyticsTracker analyticsTracker )
	{
		_analyticsTracker = analyticsTracker;
	}

	/**
	 * @param overlayId   the overlay the link came from, or null
	 * @param overlayType its kind, or null
	 * @return false when no app takes the link; nothing is opened or tracked then.
	 */
	public boolean handleUriWithAnalytics( Uri uri, String overlayId, OverlayType overlayType )
	{
		final Context context = MainApplication.getAppContext();
		final Intent intent = new Intent( Intent.ACTION_VIEW, uri ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		if( intent.resolveActivity( context.getPackageManager() ) == null )
		{
			return false;
		}
		DpsLog.d( DpsLogCategory.WEBVIEW, "Opening %s outside the app (overlay %s, %s)", uri, overlayId, overlayType );
		context.startActivity( intent );
		_analyticsTracker.trackURLClick( uri.toString(), AnalyticsTracker.UrlDestination.IN_DEVICE_BROWSER, null );
		return true;
	}
}
