/*
 * Wires the singleton ArticleEvents object for Dagger by resolving its five field dependencies and
 * assigning them after construction. attach must run first, because get and injectMembers read the
 * Binding fields it fills in. get builds the object with the no-argument constructor and then
 * calls injectMembers, so every object it returns has all five fields set.
 */
package org.fenverel.adventistreview.analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.metrics.ReferralMetrics;
import org.fenverel.adventistreview.configuration.SettingsService;

/**
 * Acts as both the provider and the members injector for ArticleEvents, with one Binding field per
 * injected field of the target class.
 */
public final class ArticleEvents$$InjectAdapter extends Binding<ArticleEvents>
    implements MembersInjector<ArticleEvents>, Provider<ArticleEvents> {
  private Binding<AnalyticsTracker> _tracker;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<SearchEvents> _searchEvents;
  private Binding<SettingsService> _settingsService;

  public ArticleEvents$$InjectAdapter() {
    // Passes the provide key, the members key, true for a singleton binding (matching the
    // @Singleton on ArticleEvents) and the class that requires these bindings.
    super("org.fenverel.adventistreview.analytics.ArticleEvents", "members/org.fenverel.adventistreview.analytics.ArticleEvents", true, ArticleEvents.class);
  }

  @SuppressWarnings("unchecked")
@Override
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type-name key; until this runs the
    // Binding fields are null and get would fail.
    _tracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", ArticleEvents.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("org.fenverel.adventistreview.analytics.CollectionEvents", ArticleEvents.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("org.fenverel.adventistreview.analytics.metrics.ReferralMetrics", ArticleEvents.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>) linker.requestBinding("org.fenverel.adventistreview.analytics.SearchEvents", ArticleEvents.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", ArticleEvents.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into the members-injection set and getBindings stays empty, since the
    // constructor takes no arguments.
    injectMembersBindings.add(_tracker);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_settingsService);
  }

  @Override
  public ArticleEvents get() {
    // Construction and injection are separate steps, so the fields are unset for the moment
    // between them.
    ArticleEvents result = new ArticleEvents();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ArticleEvents object) {
    object._tracker = _tracker.get();
    object._collectionEvents = _collectionEvents.get();
    object._referralMetrics = _referralMetrics.get();
    object._searchEvents = _searchEvents.get();
    object._settingsService = _settingsService.get();
  }
}
