/*
 * Singleton that builds the app's screen pieces. It inflates layouts for scroll, video, browse,
 * splash, paywall, update-pill, pin and collection views, casts each root to its view class, and
 * passes its injected services to the views that need them through their postConstruct methods.
 * The collection container method also sets margins for the status bar, toolbar and soft
 * navigation bar. The fragment method restores a CollectionFragment from saved state or adds a new
 * one into that layout's collection_container. The services are only set after injection, so
 * methods that use them fail on a bare new ViewFactory.
 */
package org.fenverel.adventistreview.utils.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.R;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.browseview.view.UpdatePill;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.collectionview.paywall.PaywallView;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.collectionview.pinning.PinView;
import org.fenverel.adventistreview.collectionview.view.ArticleView;
import org.fenverel.adventistreview.collectionview.view.CollectionDrawerLayout;
import org.fenverel.adventistreview.collectionview.view.CollectionView;
import org.fenverel.adventistreview.collectionview.view.EntityView;
import org.fenverel.adventistreview.collectionview.view.SplashScreenView;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.content.ScrollView2D;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.enums.Orientation;
import org.fenverel.adventistreview.purchasing.PurchasingService;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

@Singleton
public class ViewFactory {

    /**
     * Of the nine services, only DeviceUtils is read by the factory itself. The rest are only
     * forwarded to the views it builds.
     */
    @Inject
    EntitlementService _entitlementService;
    @Inject
    AuthenticationModel _authModel;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    SettingsService _settingsService;
    @Inject
    PinManager _pinManager;
    @Inject
    CollectionEvents _collectionEvents;
    @Inject
    PurchasingService _purchasingService;
    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    public ViewFactory() {

    }

    public ScrollView2D createScrollView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root leaves the view without a parent and drops the layout_
        // attributes of the XML root. The caller must add the view to a container and supply
        // layout params.
        return (ScrollView2D) inflater.inflate(R.layout.view_scrollview2d, null);
    }

    public void inflateVideoOverlayView(Context context, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no attachToRoot argument, inflate adds the inflated views to
        // root and returns root, so the result is ignored.
        inflater.inflate(R.layout.video_overlay, root);
    }

    public void inflateVideoControls(Context context, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The controls are appended to root after any children it already has, the same way as the
        // overlay.
        inflater.inflate(R.layout.video_controls, root);
    }

    public ViewGroup createFullscreenVideoView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(R.layout.activity_fullscreen_video, null);
    }

    public ArticleView createArticleView(Activity activity) {
        // This view is built in code rather than inflated, so no XML layout attributes apply to
        // it.
        return new ArticleView(activity);
    }

    public EntityView createBrowseView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException if the layout's root element is not an EntityView.
        return (EntityView) inflater.inflate(R.layout.view_browse_view_container, null);
    }

    public SplashScreenView createSplashScreenView(Activity activity, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing root with attachToRoot false lets root build layout params from the XML without
        // adding the view. The caller decides when to add it.
        SplashScreenView splashScreenView = (SplashScreenView) inflater.inflate(R.layout.view_splash_screen, root, false);
        // postConstruct is called after inflation, including the children, is complete and before
        // the view is returned.
        splashScreenView.postConstruct();
        return splashScreenView;
    }

    public PaywallView createPaywallView(Activity activity, ViewGroup root, Collection collection, ContentElement contentElement) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaywallView paywallView = (PaywallView) inflater.inflate(R.layout.view_paywall, root, false);
        // The paywall gets seven of the nine services together with the given collection and
        // content element. The pin manager and collection events are not passed to it.
        paywallView.postConstruct(collection,
                contentElement,
                _entitlementService,
                _authModel,
                _threadUtils,
                _executor,
                _settingsService,
                _purchasingService,
                _deviceUtils);
        return paywallView;
    }

    public UpdatePill createUpdatePill(Activity activity, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the splash, paywall and pin views, the pill gets no postConstruct call and is
        // returned as inflated.
        return (UpdatePill) inflater.inflate(R.layout.view_update_pill, root, false);
    }

    public PinView createPinView(Activity activity, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PinView pinView = (PinView) inflater.inflate(R.layout.view_pin_button, root, false);
        // The pin view gets the only three services it is given here: the pin manager, the thread
        // utilities and the collection events.
        pinView.postConstruct(_pinManager, _threadUtils, _collectionEvents);
        return pinView;
    }

    public CollectionView createCollectionFragmentLayout(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (CollectionView) inflater.inflate(R.layout.fragment_collection, null);
    }

    public CollectionDrawerLayout createCollectionViewContainer(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CollectionDrawerLayout drawerLayout = (CollectionDrawerLayout)
                inflater.inflate(R.layout.activity_collection, null);

        // Margins are changed on the layout params objects in place, without setLayoutParams. This
        // takes effect because the freshly inflated layout has not been measured yet.
        int statusBarHeight = _deviceUtils.getStatusBarHeight();
        View drawer = drawerLayout.findViewById(R.id.drawer);
        DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
        drawerParams.topMargin = statusBarHeight;
        View toolbar = drawerLayout.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // With a 24 px status bar and a toolbar height of 56, the drawer and toolbar start at 24
        // and the container below gets a top margin of 80.
        toolbarParams.topMargin = statusBarHeight;
        // The content starts below the app bar: the toolbar's height under its margin.
        View container = drawerLayout.findViewById(R.id.collection_container);
        ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = toolbarParams.topMargin + toolbarParams.height;
        // On a phone in landscape, the app bar gets a right margin equal to the soft navigation
        // bar's width. In portrait or on a tablet, the drawer instead gets a bottom margin equal
        // to the bar's height. Only one of the two margins is ever set.
        if (Orientation.LANDSCAPE == _deviceUtils.getCurrentOrientation() && !MainApplication.isTablet()) {
            View appBar = drawerLayout.findViewById(R.id.app_bar_layout);
            FrameLayout.LayoutParams appBarParams = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            appBarParams.rightMargin = _deviceUtils.getSoftNavigationBarWidthInActivity(context);
        } else {
            drawerParams.bottomMargin = _deviceUtils.getSoftNavigationBarHeightInActivity(context);
        }
        return drawerLayout;
    }

    public CollectionFragment createCollectionFragment(FragmentActivity activity, Bundle savedInstanceState, String tag) {
        CollectionFragment collectionFragment;
        // A null bundle means there is no saved state, so a new fragment is added. Otherwise the
        // fragment reference stored under tag in the bundle is looked up.
        if (savedInstanceState == null) {
            collectionFragment = addFragment(activity, tag);
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            collectionFragment = (CollectionFragment) fragmentManager.getFragment(savedInstanceState, tag);
            if (collectionFragment == null) {
                // If the bundle yields no fragment for tag, a fresh one is added, so the method
                // never returns null.
                collectionFragment = addFragment(activity, tag);
            }
        }
        return collectionFragment;
    }

    private CollectionFragment addFragment(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CollectionFragment contentFragment = new CollectionFragment();

        // The container id is resolved when the transaction executes, so the activity's views must
        // contain collection_container by then. The tag is what later lookups use.
        fragmentTransaction.add(R.id.collection_container, contentFragment, tag);
        // commit schedules the transaction rather than running it, so the returned fragment is not
        // yet attached when this method returns. Committing after the activity has saved its state
        // throws IllegalStateException.
        fragmentTransaction.commit();
        return contentFragment;
    }

}
