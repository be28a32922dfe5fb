/*
 * Builds and fills ViewControllerFactory instances for the Dagger 1 object graph. The linker first
 * calls attach, which looks up one binding for each injected dependency by its fully qualified
 * class-name key. getDependencies then reports those bindings so the graph can check and link
 * them. Once linking is done, get constructs the factory with its no-argument constructor, and
 * injectMembers copies a value from each binding into the matching package-private field. The
 * binding fields are shared state: attach writes them and the later calls read them, so attach
 * must run first.
 */
package org.fenverel.adventistreview.collectionview.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.ArticleEvents;
import org.fenverel.adventistreview.analytics.BannerEvents;
import org.fenverel.adventistreview.analytics.CollectionEvents;
import org.fenverel.adventistreview.analytics.SearchEvents;
import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.operation.OperationFactory;
import org.fenverel.adventistreview.operation.purge.PurgeManager;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;

/**
 * A {@code Binding<ViewControllerFactory>} implementation which satisfies
 * Dagger's requirements for injecting the constructor, its fields and
 * parent class.
 */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory>
    implements MembersInjector<ViewControllerFactory>, Provider<ViewControllerFactory> {
  private Binding<ArticleEvents> _articleEvents;
  private Binding<ArticleViewUtils> _articleViewUtils;
  private Binding<AuthenticationModel> _authenticationModel;
  private Binding<BannerEvents> _bannerEvents;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<EntitlementService> _entitlementService;
  private Binding<BackgroundExecutor> _executor;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<OperationFactory> _operationFactory;
  private Binding<PinManager> _pinManager;
  private Binding<PreferencesService> _preferencesService;
  private Binding<PurgeManager> _purgeManager;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<SearchEvents> _searchEvents;
  private Binding<SettingsService> _settingsService;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<ViewFactory> _viewFactory;

  public ViewControllerFactory$$InjectAdapter() {
    // The first key lets callers request the factory by type, and the members/ key lets them
    // inject fields into an instance they already have. The true flag marks the binding as
    // singleton, matching the @Singleton annotation on the class. The class argument records what
    // required the binding, for use in error messages.
    super("org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory", "members/org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory", true, ViewControllerFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified name of the field's type and must match the key that a
    // module or inject adapter provides. If a type is renamed or moved, this string must change
    // with it, or the binding cannot be found when linking. ViewControllerFactory.class is passed
    // as the requester, and this adapter's class loader is used to load adapters for the key.
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("org.fenverel.adventistreview.signal.SignalFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _articleViewUtils = (Binding<ArticleViewUtils>)linker.requestBinding("org.fenverel.adventistreview.collectionview.controller.ArticleViewUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>)linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", ViewControllerFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>)linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", ViewControllerFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("org.fenverel.adventistreview.utils.DeviceUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>)linker.requestBinding("org.fenverel.adventistreview.utils.factories.ViewFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("org.fenverel.adventistreview.utils.NetworkUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>)linker.requestBinding("org.fenverel.adventistreview.analytics.CollectionEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _articleEvents = (Binding<ArticleEvents>)linker.requestBinding("org.fenverel.adventistreview.analytics.ArticleEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _bannerEvents = (Binding<BannerEvents>)linker.requestBinding("org.fenverel.adventistreview.analytics.BannerEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>)linker.requestBinding("org.fenverel.adventistreview.analytics.metrics.ReferralMetrics", ViewControllerFactory.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", ViewControllerFactory.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>)linker.requestBinding("org.fenverel.adventistreview.auth.AuthenticationModel", ViewControllerFactory.class, getClass().getClassLoader());
    _operationFactory = (Binding<OperationFactory>)linker.requestBinding("org.fenverel.adventistreview.operation.OperationFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>)linker.requestBinding("org.fenverel.adventistreview.utils.PreferencesService", ViewControllerFactory.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>)linker.requestBinding("org.fenverel.adventistreview.operation.purge.PurgeManager", ViewControllerFactory.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>)linker.requestBinding("org.fenverel.adventistreview.analytics.SearchEvents", ViewControllerFactory.class, getClass().getClassLoader());
    // Each of the nineteen fields declared above is assigned exactly once in this method. Adding
    // an @Inject field to ViewControllerFactory needs a matching binding field, request,
    // dependency entry and assignment in this class.
    _pinManager = (Binding<PinManager>)linker.requestBinding("org.fenverel.adventistreview.collectionview.pinning.PinManager", ViewControllerFactory.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependencies for injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nineteen bindings go into injectMembersBindings because the constructor takes no
    // arguments. Nothing is added to getBindings, so construction itself depends on no other
    // binding.
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_articleViewUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_articleEvents);
    injectMembersBindings.add(_bannerEvents);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_authenticationModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_pinManager);
  }

  @Override
  public ViewControllerFactory get() {
    // Each call here builds a new instance. The object is shared across the graph only because of
    // the singleton flag given to the superclass.
    ViewControllerFactory result = new ViewControllerFactory();
    // Fields are filled only after construction, so the ViewControllerFactory constructor cannot
    // use any of its injected services.
    injectMembers(result);
    return result;
  }

  /**
   * This method is also called directly when an existing ViewControllerFactory is injected through
   * the members/ key.
   */
  @Override
  public void injectMembers(ViewControllerFactory object) {
    // Direct assignment works because the target fields are package-private and this adapter is in
    // the same package, so making a field private would break these lines. Each get call resolves
    // one dependency through its own binding, which returns a new or a shared object depending on
    // how that binding is declared.
    object._signalFactory = _signalFactory.get();
    object._articleViewUtils = _articleViewUtils.get();
    object._settingsService = _settingsService.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._deviceUtils = _deviceUtils.get();
    object._viewFactory = _viewFactory.get();
    object._networkUtils = _networkUtils.get();
    object._collectionEvents = _collectionEvents.get();
    object._articleEvents = _articleEvents.get();
    object._bannerEvents = _bannerEvents.get();
    object._referralMetrics = _referralMetrics.get();
    object._entitlementService = _entitlementService.get();
    object._authenticationModel = _authenticationModel.get();
    object._operationFactory = _operationFactory.get();
    object._preferencesService = _preferencesService.get();
    object._purgeManager = _purgeManager.get();
    object._searchEvents = _searchEvents.get();
    object._pinManager = _pinManager.get();
  }
}
