/*
 * Fills the injected fields of an already built CollectionViewController from Dagger 1's object
 * graph. The linker first calls attach, which requests one binding for each of the fifteen
 * dependencies by its fully qualified class name. getDependencies then reports those bindings so
 * the graph can link them before use. injectMembers reads each binding's current value and assigns
 * it straight to the matching controller field. The binding fields are null until attach runs, so
 * calling injectMembers before attach would fail on the first get.
 */
package org.fenverel.adventistreview.collectionview.controller;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.collectionview.pinning.PinManager;
import org.fenverel.adventistreview.content.MediaPlaybackManager;
import org.fenverel.adventistreview.content.MemoryManager;
import org.fenverel.adventistreview.entitlement.EntitlementService;
import org.fenverel.adventistreview.model.factory.EntityFactory;
import org.fenverel.adventistreview.operation.article.ApplicationDownloadManager;
import org.fenverel.adventistreview.placeholder.peekaboo.PeekabooManager;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;
import org.fenverel.adventistreview.utils.factories.ViewFactory;
import org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory;

/**
 * A {@code dagger.MembersInjector} implementation for {@link org.fenverel.adventistreview.collectionview.controller.CollectionViewController}.
 */
public final class CollectionViewController$$InjectAdapter extends Binding<CollectionViewController> implements MembersInjector<CollectionViewController> {
  /**
   * Each field holds the linked binding for one controller dependency; each is filled by attach
   * and read in injectMembers.
   */
  private Binding<BackgroundExecutor> _executor;
  private Binding<EntityFactory> _entityFactory;
  private Binding<ViewFactory> _viewFactory;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<MemoryManager> _memoryManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<MediaPlaybackManager> _mediaManager;
  private Binding<PeekabooManager> _peekabooManager;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<EntitlementService> _entitlementService;
  private Binding<CollectionViewUtils> _collectionViewUtils;
  private Binding<ApplicationDownloadManager> _applicationDownloadManager;
  private Binding<AuthenticationModel> _authenticationModel;
  private Binding<DpsCordovaWebViewFactory> _webViewFactory;
  private Binding<PinManager> _pinManager;

  /**
   * The null provide key makes this a members-only binding: it can inject into an existing
   * controller but cannot supply a new instance. The false flag marks it as not a singleton. The
   * class argument names the controller as the requester for the graph's error messages.
   */
  public CollectionViewController$$InjectAdapter() {
    super(null, "members/org.fenverel.adventistreview.collectionview.controller.CollectionViewController", false, org.fenverel.adventistreview.collectionview.controller.CollectionViewController.class);
  }
  @Override
  public void attach(Linker linker) {
    // Keys are plain class names with no qualifier, so each resolves to the unqualified binding
    // for that type. Passing the controller class names it as the requester. Passing this
    // adapter's class loader lets the linker load the type. The cast is unchecked, so a binding of
    // the wrong type would only fail later, at assignment.
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", CollectionViewController.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("org.fenverel.adventistreview.model.factory.EntityFactory", CollectionViewController.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>) linker.requestBinding("org.fenverel.adventistreview.utils.factories.ViewFactory", CollectionViewController.class, getClass().getClassLoader());
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("org.fenverel.adventistreview.collectionview.controller.ViewControllerFactory", CollectionViewController.class, getClass().getClassLoader());
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("org.fenverel.adventistreview.content.MemoryManager", CollectionViewController.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils", CollectionViewController.class, getClass().getClassLoader());
    _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("org.fenverel.adventistreview.content.MediaPlaybackManager", CollectionViewController.class, getClass().getClassLoader());
    _peekabooManager = (Binding<PeekabooManager>) linker.requestBinding("org.fenverel.adventistreview.placeholder.peekaboo.PeekabooManager", CollectionViewController.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.NetworkUtils", CollectionViewController.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("org.fenverel.adventistreview.entitlement.EntitlementService", CollectionViewController.class, getClass().getClassLoader());
    _collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding("org.fenverel.adventistreview.collectionview.controller.CollectionViewUtils", CollectionViewController.class, getClass().getClassLoader());
    _applicationDownloadManager = (Binding<ApplicationDownloadManager>) linker.requestBinding("org.fenverel.adventistreview.operation.article.ApplicationDownloadManager", CollectionViewController.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("org.fenverel.adventistreview.auth.AuthenticationModel", CollectionViewController.class, getClass().getClassLoader());
    _webViewFactory = (Binding<DpsCordovaWebViewFactory>) linker.requestBinding("org.fenverel.adventistreview.webview.DpsCordovaWebViewFactory", CollectionViewController.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>) linker.requestBinding("org.fenverel.adventistreview.collectionview.pinning.PinManager", CollectionViewController.class, getClass().getClassLoader());
  }
  /**
   * Nothing goes into getBindings because the adapter builds no controller itself. All fifteen
   * bindings are members-injection dependencies, which must match the set requested in attach.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_memoryManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_mediaManager);
    injectMembersBindings.add(_peekabooManager);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_collectionViewUtils);
    injectMembersBindings.add(_applicationDownloadManager);
    injectMembersBindings.add(_authenticationModel);
    injectMembersBindings.add(_webViewFactory);
    injectMembersBindings.add(_pinManager);
  }
  @Override
  public void injectMembers(CollectionViewController object) {
    // These are direct field writes on the controller, so each target field must be visible from
    // this package. Each get call asks its binding for a value when injection runs, and the
    // assignments follow the same order as attach.
    object._executor = _executor.get();
    object._entityFactory = _entityFactory.get();
    object._viewFactory = _viewFactory.get();
    object._controllerFactory = _controllerFactory.get();
    object._memoryManager = _memoryManager.get();
    object._threadUtils = _threadUtils.get();
    object._mediaManager = _mediaManager.get();
    object._peekabooManager = _peekabooManager.get();
    object._networkUtils = _networkUtils.get();
    object._entitlementService = _entitlementService.get();
    object._collectionViewUtils = _collectionViewUtils.get();
    object._applicationDownloadManager = _applicationDownloadManager.get();
    object._authenticationModel = _authenticationModel.get();
    object._webViewFactory = _webViewFactory.get();
    object._pinManager = _pinManager.get();
  }
}
