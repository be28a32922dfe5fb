/*
 * Builds RegistrationIntentService objects for Dagger and injects their settings and push-service
 * fields. attach looks up both bindings by their string keys. getDependencies lists them only as
 * member-injection dependencies, and injectMembers copies one value from each binding into the
 * object. get constructs the object and then injects it.
 */
package org.fenverel.adventistreview.push;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.configuration.SettingsService;

public final class RegistrationIntentService$$InjectAdapter extends Binding<RegistrationIntentService> implements MembersInjector<RegistrationIntentService>, Provider<RegistrationIntentService> {
  private Binding<SettingsService> _settingsService;
  private Binding<PushService> _pushService;

  public RegistrationIntentService$$InjectAdapter() {
    // False marks this binding as unscoped, so every get returns a new service, while the
    // PushService it receives comes from that class's own singleton binding.
    super("org.fenverel.adventistreview.push.RegistrationIntentService", "members/org.fenverel.adventistreview.push.RegistrationIntentService", false, RegistrationIntentService.class);
  }

  @Override
  public void attach(Linker linker) {
    _settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", RegistrationIntentService.class, getClass().getClassLoader());
    // These keys are plain class names without the "members/" prefix, so they request provided
    // instances rather than members injectors.
    _pushService = (Binding<PushService>) linker.requestBinding("org.fenverel.adventistreview.push.PushService", RegistrationIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_pushService);
  }

  @Override
  public RegistrationIntentService get() {
    RegistrationIntentService result = new RegistrationIntentService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegistrationIntentService object) {
    object._settingsService = _settingsService.get();
    object._pushService = _pushService.get();
  }
}
