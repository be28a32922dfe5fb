/*
 * Sets up the collection's toolbar as the activity's support action bar, ties a drawer toggle to
 * it and to the collection drawer layout, and exposes the title and options-item handling. The
 * constructor looks up views by id, so it must run after the activity's content view holds the
 * toolbar and the drawer layout. Title writes are posted to the UI thread; reads are not.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.SearchEvents;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * The heads-up display over the collection: the toolbar, as the activity's action bar, with the
 * drawer toggle and the title of what is shown. Made once the activity's layout is set.
 */
public class HudViewController
{
	/**
	 * Used only to post title changes to the UI thread.
	 */
	private final ThreadUtils _threadUtils;
	private final Toolbar _toolbar;
	private final ActionBarDrawerToggle _drawerToggle;

	public HudViewController( AppCompatActivity activity, ThreadUtils threadUtils, ReferralMetrics referralMetrics, BackgroundExecutor executor, NetworkUtils networkUtils,
			EntitlementService entitlementService, AuthenticationModel authModel, ViewFactory viewFactory, PreferencesService preferencesService, DeviceUtils deviceUtils,
			SearchEvents searchEvents )
	{
		_threadUtils = threadUtils;
		_toolbar = (Toolbar) activity.findViewById( R.id.toolbar );
		activity.setSupportActionBar( _toolbar );
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById( R.id.collection_drawer_layout );
		// The toggle draws the drawer icon in the toolbar; the two strings describe the open and
		// close actions for accessibility.
		_drawerToggle = new ActionBarDrawerToggle( activity, drawerLayout, _toolbar, R.string.drawer_open, R.string.drawer_close );
		// As a drawer listener, the toggle's icon follows the drawer while it slides.
		drawerLayout.addDrawerListener( _drawerToggle );
		// Matches the icon to the drawer's current open or closed state.
		_drawerToggle.syncState();
	}

	public void setTitle( final CharSequence title )
	{
		// Posted so setTitle can be called from any thread; a getTitle() made right after from
		// another thread can still see the old title.
		_threadUtils.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				_toolbar.setTitle( title );
			}
		} );
	}

	public CharSequence getTitle()
	{
		// Read directly, without the UI-thread hop that setTitle uses.
		return _toolbar.getTitle();
	}

	/** True when the item was the drawer toggle, which then opened or closed the drawer. */
	public boolean onOptionsItemSelected( MenuItem item )
	{
		return _drawerToggle.onOptionsItemSelected( item );
	}
}
