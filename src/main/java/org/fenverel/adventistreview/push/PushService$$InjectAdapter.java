/*
 * Lets Dagger build and fill PushService. attach resolves bindings for the four injected fields.
 * getDependencies lists them only as member-injection dependencies, since construction uses the
 * no-argument constructor. injectMembers copies one instance from each binding into the matching
 * field, and get combines construction with that injection. Both need attach to have run, because
 * the four binding fields are null before it.
 */
package org.fenverel.adventistreview.push;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.utils.NetworkUtils;
import org.fenverel.adventistreview.utils.PreferencesService;

public final class PushService$$InjectAdapter extends Binding<PushService> implements MembersInjector<PushService>, Provider<PushService> {
  private Binding<SettingsService> _settingsService;
  private Binding<AnalyticsTracker> _analyticsTracker;
  private Binding<PreferencesService> _preferencesService;
  private Binding<NetworkUtils> _networkUtils;

  public PushService$$InjectAdapter() {
    // The third argument is true, which marks the binding as a singleton. This matches the
    // @Singleton annotation on PushService, so the graph hands out one shared instance.
    super("org.fenverel.adventistreview.push.PushService", "members/org.fenverel.adventistreview.push.PushService", true, PushService.class);
  }

  @Override
  public void attach(Linker linker) {
    _settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", PushService.class, getClass().getClassLoader());
    _analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", PushService.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("org.fenverel.adventistreview.utils.PreferencesService", PushService.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.NetworkUtils", PushService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the constructor takes no injected arguments.
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_analyticsTracker);
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_networkUtils);
  }

  @Override
  public PushService get() {
    PushService result = new PushService();
    // The constructor has returned before this call, so the four fields are assigned from the
    // bindings after the object is built.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PushService object) {
    object._settingsService = _settingsService.get();
    object._analyticsTracker = _analyticsTracker.get();
    object._preferencesService = _preferencesService.get();
    object._networkUtils = _networkUtils.get();
  }
}
