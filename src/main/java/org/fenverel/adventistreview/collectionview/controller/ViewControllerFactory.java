/*
 * Creates the controllers and helper objects of the collection view and passes each one only the
 * shared services it needs. The services arrive as package-private fields that the injector sets
 * after the no-argument constructor has run, so they can be used only once injection is complete.
 * Two methods choose a class based on the content. Entity controllers split on whether the element
 * wraps an Article or a Collection, and article content controllers split on HTML, fit-to-screen
 * or neither. createCollectionContext passes this factory itself to the new context.
 */
package org.fenverel.adventistreview.collectionview.controller;

import android.support.v7.app.AppCompatActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.BannerEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.analytics.SearchEvents;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.CollectionActivity;
import org.fenverel.adventistreview.collectionview.CollectionContext;
import org.fenverel.adventistreview.collectionview.CollectionFragment;
import org.fenverel.adventistreview.collectionview.paywall.MeteringDwellManager;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.content.overlays.binding.OverlayBindingActionService;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.Article;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.model.ContentElement;
import org.fenverel.adventistreview.model.Publication;
import org.fenverel.adventistreview.model.joins.CollectionElement;
import org.fenverel.adventistreview.model.joins.UnversionedReference;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;
import org.fenverel.adventistreview.operation.article.CollectionDownloadManager;
import org.fenverel.adventistreview.operation.purge.PurgeManager;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * One instance is shared within the object graph, so every controller it creates shares the
 * services below.
 */
@Singleton
public class ViewControllerFactory {
    /**
     * The inject adapter writes these fields from outside the class, so they must stay non-private
     * and non-final. They are null until injection finishes.
     */
    @Inject
    ArticleEvents _articleEvents;
    @Inject
    ArticleViewUtils _articleViewUtils;
    @Inject
    AuthenticationModel _authenticationModel;
    @Inject
    BannerEvents _bannerEvents;
    @Inject
    CollectionEvents _collectionEvents;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    OperationFactory _operationFactory;
    @Inject
    PinManager _pinManager;
    @Inject
    PreferencesService _preferencesService;
    @Inject
    PurgeManager _purgeManager;
    @Inject
    ReferralMetrics _referralMetrics;
    @Inject
    SearchEvents _searchEvents;
    @Inject
    SettingsService _settingsService;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    ViewFactory _viewFactory;

    @Inject
    public ViewControllerFactory() {
    }

    /**
     * The controller is chosen from the runtime type of the element's content: an Article gets an
     * ArticleViewController and a Collection gets a BrowseViewController.
     * isInViewOrVisibleToDrawer is used only in the Article case, while the distance,
     * viewableElementIndex and allowStartDownload go to both.
     */
    public AbstractEntityViewController createEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromFocusElement, int viewableElementIndex, boolean isInViewOrVisibleToDrawer, boolean allowStartDownload) {
        final ContentElement<?> contentElement = collectionElement.getContentElement();

        final AbstractEntityViewController entityViewController;
        if (contentElement instanceof Article) {
            final Article article = (Article) contentElement;
            // The article controller receives six services. The analytics, purge, pin and search
            // services go only to the browse controller below.
            entityViewController = new ArticleViewController(collectionContext, collectionElement, article, distanceFromFocusElement, viewableElementIndex, isInViewOrVisibleToDrawer, allowStartDownload, _viewFactory, _executor, _threadUtils, _deviceUtils, _signalFactory, _articleViewUtils);
        } else if (contentElement instanceof Collection) {
            entityViewController = new BrowseViewController(collectionContext, collectionElement, distanceFromFocusElement, viewableElementIndex, allowStartDownload, _threadUtils, _executor, _settingsService, _deviceUtils, _viewFactory, _networkUtils, _collectionEvents, _articleEvents, _bannerEvents, _signalFactory, _operationFactory, _purgeManager, _authenticationModel, _searchEvents, _pinManager);
        } else {
            // Any other content type fails fast here. A null content element also reaches this
            // branch, and there getClass throws a NullPointerException before the
            // IllegalArgumentException is built.
            throw new IllegalArgumentException("Unhandled collection element type: " + contentElement.getClass().getSimpleName());
        }

        return entityViewController;
    }

    public AbstractArticleContentViewController createArticleContentViewController(CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromCenter, boolean isInViewOrVisibleToDrawer) {
        // The element must wrap an Article; any other content fails this cast with a
        // ClassCastException.
        final Article article = (Article) collectionElement.getContentElement();

        final AbstractArticleContentViewController articleContentViewController;
        // The HTML check runs first, so an HTML article gets the HTML controller even if
        // isFitToScreen returns true. For example, a non-HTML article whose isFitToScreen is false
        // fails both tests and gets the fit-width controller.
        if (_articleViewUtils.isHtmlArticle(article)) {
            articleContentViewController = new HtmlArticleContentViewController(collectionContext, collectionElement, distanceFromCenter, _signalFactory, _collectionEvents, _articleEvents);
        } else if (article.isFitToScreen()) {
            // Only this branch uses isInViewOrVisibleToDrawer; the other two branches ignore it.
            articleContentViewController = new FixedLayoutArticleContentViewController(collectionContext, collectionElement, distanceFromCenter, isInViewOrVisibleToDrawer, _signalFactory, _collectionEvents, _articleEvents);
        } else {
            articleContentViewController = new PdfFitWidthArticleContentViewController(collectionContext, collectionElement, distanceFromCenter, _signalFactory, _collectionEvents, _articleEvents);
        }

        return articleContentViewController;
    }

    public CollectionViewController createCollectionViewController(CollectionActivity collectionActivity, HudViewController hudViewController, CollectionFragment collectionFragment, LoadAt loadAt) {
        // Unlike the other creators, this one passes none of the injected services.
        return new CollectionViewController(collectionActivity, hudViewController, collectionFragment, loadAt);
    }

    public HudViewController createHudViewController(AppCompatActivity activity) {
        // activity is the only argument from the caller; all the others are injected services.
        return new HudViewController(activity, _threadUtils, _referralMetrics, _executor, _networkUtils, _entitlementService, _authenticationModel, _viewFactory, _preferencesService, _deviceUtils, _searchEvents);
    }

    public CollectionContext createCollectionContext(CollectionActivity collectionActivity,
                                                     HudViewController hudViewController,
                                                     CollectionElement rootCollectionElement,
                                                     UnversionedReference<Publication> collectionPublication,
                                                     CollectionElement drawerCollectionElement,
                                                     CollectionFragment collectionFragment,
                                                     ApplicationDownloadManager applicationDownloadManager,
                                                     boolean isExecutingOpenTo) {
        // Passing this gives the context a reference to the same singleton factory, so anything
        // holding the context reaches the same shared services.
        return new CollectionContext(collectionActivity,
                hudViewController,
                rootCollectionElement,
                collectionPublication,
                drawerCollectionElement,
                collectionFragment,
                applicationDownloadManager,
                this,
                isExecutingOpenTo);
    }

    public OverlayBindingActionService createOverlayBindingActionService(CollectionFragment collectionFragment) {
        // The executor is the only injected service this action service receives.
        return new OverlayBindingActionService(_executor, collectionFragment);
    }

    public CollectionDownloadManager createCollectionDownloadManager(CollectionElement collectionElement, CollectionScrollPositionManager collectionScrollPositionManager) {
        // Every download manager created here gets the constant true as its second argument,
        // whatever the element.
        return new CollectionDownloadManager(collectionElement, true, collectionScrollPositionManager, _signalFactory);
    }

    public MeteringDwellManager createMeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager collectionScrollPositionManager) {
        // No injected services are passed here; the manager gets only the context and the scroll
        // position manager.
        return new MeteringDwellManager(collectionContext, collectionScrollPositionManager);
    }

    public CollectionScrollPositionManager createCollectionScrollPositionManager(CollectionElement collectionElement, Collection collection, CollectionScrollPositionManager.ScrollPositionManagerMode positionManagerMode, boolean isExecutingOpenTo) {
        // The signal factory is the only injected service given to the scroll position manager,
        // and isExecutingOpenTo is passed on unchanged, as it is in createCollectionContext.
        return new CollectionScrollPositionManager(collectionElement, collection, positionManagerMode, _signalFactory, isExecutingOpenTo);
    }
}
