/*
 * Supplies Dagger with GCM listener service objects and fills their push-service field. The linker
 * first calls attach to look up the PushService binding and the GcmListenerService members
 * binding, getDependencies then reports both as member-injection dependencies, and get or
 * injectMembers use them afterwards.
 */
package org.fenverel.adventistreview.push;

import com.google.android.gms.gcm.GcmListenerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DpsGcmListenerService$$InjectAdapter extends Binding<DpsGcmListenerService> implements MembersInjector<DpsGcmListenerService>, Provider<DpsGcmListenerService> {
  private Binding<PushService> _pushService;
  private Binding<GcmListenerService> supertype;

  public DpsGcmListenerService$$InjectAdapter() {
    // The third argument is false, so the binding is unscoped and each call of get builds a new
    // service object.
    super("org.fenverel.adventistreview.push.DpsGcmListenerService", "members/org.fenverel.adventistreview.push.DpsGcmListenerService", false, DpsGcmListenerService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Both binding fields stay null until this runs, so get and injectMembers depend on attach
    // having been called first.
    _pushService = (Binding<PushService>) linker.requestBinding("org.fenverel.adventistreview.push.PushService", DpsGcmListenerService.class, getClass().getClassLoader());
    supertype = (Binding<GcmListenerService>) linker.requestBinding("members/com.google.android.gms.gcm.GcmListenerService", DpsGcmListenerService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_pushService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DpsGcmListenerService get() {
    DpsGcmListenerService result = new DpsGcmListenerService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsGcmListenerService object) {
    object._pushService = _pushService.get();
    // The superclass members are injected after this class's own field has been set.
    supertype.injectMembers(object);
  }
}
