/*
 * Wires the singleton BannerEvents object for Dagger by resolving its tracker, collection-events
 * and referral-metrics dependencies. attach fills the Binding fields, and get and injectMembers
 * rely on that having happened. get constructs the object with its no-argument constructor, then
 * injects the three fields.
 */
package org.fenverel.adventistreview.analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;

public final class BannerEvents$$InjectAdapter extends Binding<BannerEvents>
    implements MembersInjector<BannerEvents>, Provider<BannerEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<ReferralMetrics> _referralMetrics;

  public BannerEvents$$InjectAdapter() {
    // Passes the provide key, the members key, the singleton flag and the class that requires
    // these bindings.
    super("org.fenverel.adventistreview.analytics.BannerEvents", "members/org.fenverel.adventistreview.analytics.BannerEvents", true, BannerEvents.class);
  }

  @SuppressWarnings("unchecked")
@Override
  public void attach(Linker linker) {
    // The bindings are resolved by type-name key; each get call below depends on this having run.
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", BannerEvents.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("org.fenverel.adventistreview.analytics.CollectionEvents", BannerEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("org.fenverel.adventistreview.analytics.metrics.ReferralMetrics", BannerEvents.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are reported, since construction needs no arguments.
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_referralMetrics);
  }

  @Override
  public BannerEvents get() {
    // The constructor runs first, then the fields are injected.
    BannerEvents result = new BannerEvents();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BannerEvents object) {
    object._tracker = _tracker.get();
    object._collectionEvents = _collectionEvents.get();
    object._referralMetrics = _referralMetrics.get();
  }
}
