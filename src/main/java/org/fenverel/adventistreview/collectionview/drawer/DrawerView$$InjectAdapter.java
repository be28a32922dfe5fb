/*
 * Lets the Dagger object graph fill the five injected fields of DrawerView. The linker first calls
 * attach to resolve a binding for each field type by its fully qualified class name.
 * getDependencies then reports those bindings as members-injection dependencies for graph checks.
 * injectMembers copies the current value of each binding into the matching package-private field,
 * and it relies on attach having run, since each binding field stays null until then.
 */
package org.fenverel.adventistreview.collectionview.drawer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.fenverel.adventistreview.auth.AuthenticationModel;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.signal.SignalFactory;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;
import org.fenverel.adventistreview.utils.concurrent.ThreadUtils;

/**
 * A members injector for {@code org.fenverel.adventistreview.collectionview.drawer.DrawerView}.
 */
public final class DrawerView$$InjectAdapter extends Binding<DrawerView> implements MembersInjector<DrawerView> {
  private Binding<SettingsService> _settingsService;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<SignalFactory> _signalFactory;
  private Binding<AuthenticationModel> _authModel;

  /**
   * A null provide key means this binding only injects the members of an existing DrawerView and
   * never constructs one; the false flag marks it as not a singleton.
   */
  public DrawerView$$InjectAdapter() {
    super(null, "members/org.fenverel.adventistreview.collectionview.drawer.DrawerView", false, org.fenverel.adventistreview.collectionview.drawer.DrawerView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names DrawerView as the requiring class and uses this adapter's class loader to
    // load the requested type.
    _settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", org.fenverel.adventistreview.collectionview.drawer.DrawerView.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.ThreadUtils", org.fenverel.adventistreview.collectionview.drawer.DrawerView.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", org.fenverel.adventistreview.collectionview.drawer.DrawerView.class, getClass().getClassLoader());
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("org.fenverel.adventistreview.signal.SignalFactory", org.fenverel.adventistreview.collectionview.drawer.DrawerView.class, getClass().getClassLoader());
    _authModel = (Binding<AuthenticationModel>) linker.requestBinding("org.fenverel.adventistreview.auth.AuthenticationModel", org.fenverel.adventistreview.collectionview.drawer.DrawerView.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The bindings go into the members-injection set rather than getBindings because DrawerView
    // receives them through fields, not through a constructor.
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_authModel);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(org.fenverel.adventistreview.collectionview.drawer.DrawerView object) {
    // Assigning directly works only because the target fields are package-private and this adapter
    // sits in the same package.
    object._settingsService = _settingsService.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._signalFactory = _signalFactory.get();
    object._authModel = _authModel.get();
  }
}
