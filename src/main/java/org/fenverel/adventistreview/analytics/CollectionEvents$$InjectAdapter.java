/*
 * Wires the singleton CollectionEvents object for Dagger by resolving its tracker,
 * referral-metrics and search-events dependencies. attach must run before get or injectMembers,
 * which read the Binding fields it sets. get constructs the object with its no-argument
 * constructor, which also creates its own CollectionMetrics, and then injects the three fields.
 */
package org.fenverel.adventistreview.analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;

public final class CollectionEvents$$InjectAdapter extends Binding<CollectionEvents>
    implements MembersInjector<CollectionEvents>, Provider<CollectionEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<SearchEvents> _searchEvents;

  public CollectionEvents$$InjectAdapter() {
    // Passes the provide key, the members key, the singleton flag and the class that requires
    // these bindings.
    super("org.fenverel.adventistreview.analytics.CollectionEvents", "members/org.fenverel.adventistreview.analytics.CollectionEvents", true, CollectionEvents.class);
  }

  @SuppressWarnings("unchecked")
@Override
  public void attach(Linker linker) {
    // Each dependency is resolved by its fully qualified type-name key.
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", CollectionEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("org.fenverel.adventistreview.analytics.metrics.ReferralMetrics", CollectionEvents.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("org.fenverel.adventistreview.analytics.SearchEvents", CollectionEvents.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are listed, since the constructor takes none.
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_searchEvents);
  }

  @Override
  public CollectionEvents get() {
    // Injection follows construction, so the constructor itself cannot use the injected fields.
    CollectionEvents result = new CollectionEvents();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CollectionEvents object) {
    object._tracker = _tracker.get();
    object._referralMetrics = _referralMetrics.get();
    object._searchEvents = _searchEvents.get();
  }
}
