/*
 * Dagger 1 binding that builds SettingsFragment and fills its eight @Inject fields. The linker
 * calls attach first, which resolves one binding per dependency by its key string. getDependencies
 * then reports all of them as members-injection dependencies and none as constructor dependencies,
 * because the fragment is made with its no-arg constructor. get creates a fragment and hands it to
 * injectMembers, which copies each binding's value into the field of the same name. attach must
 * run before get or injectMembers, since until then every binding field is null and the first
 * get() call throws a NullPointerException.
 */
package org.fenverel.adventistreview.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.analytics.AnalyticsTracker;
import org.fenverel.adventistreview.configuration.SettingsService;
import org.fenverel.adventistreview.push.PushService;
import org.fenverel.adventistreview.utils.AlertUtils;
import org.fenverel.adventistreview.utils.BackdoorUtils;
import org.fenverel.adventistreview.utils.DeviceUtils;
import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.StorageUtils;

/**
 * A {@code dagger.internal.Binding} implementation that creates instances of
 * {@link SettingsFragment} and performs automatic dependency injection configuration.
 *
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
		implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
	/**
	 * Each field holds the linker's binding for one dependency. It is set in attach and read in
	 * injectMembers.
	 */
	private Binding<SettingsService> _settingsService;
	private Binding<StorageUtils> _storageUtils;
	private Binding<FileUtils> _fileUtils;
	private Binding<BackdoorUtils> _backdoorUtils;
	private Binding<AnalyticsTracker> _analyticsTracker;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<PushService> _pushService;
	private Binding<AlertUtils> _alertUtils;

	/**
	 * Creates a new instance of this injector adapter.
	 */
	public SettingsFragment$$InjectAdapter() {
		// The first key is the provide key used by get, and the "members/" key is used for field
		// injection. false makes the binding non-singleton, so each get builds a new fragment. The
		// class argument names who requires these bindings.
		super("org.fenverel.adventistreview.library.settings.SettingsFragment", "members/org.fenverel.adventistreview.library.settings.SettingsFragment", false,
                SettingsFragment.class);
	}

	/**
	 * Attaches bindings required by this injector to other bindings in the
	 * specified linker's universe of objects.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each key is the dependency's fully qualified class name, looked up with this adapter's
		// own class loader. The unchecked cast is needed because requestBinding returns an untyped
		// binding.
		_settingsService = (Binding<SettingsService>) linker.requestBinding("org.fenverel.adventistreview.configuration.SettingsService", SettingsFragment.class, getClass().getClassLoader());
		_storageUtils = (Binding<StorageUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.StorageUtils", SettingsFragment.class, getClass().getClassLoader());
		_fileUtils = (Binding<FileUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.FileUtils", SettingsFragment.class, getClass().getClassLoader());
		_backdoorUtils = (Binding<BackdoorUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.BackdoorUtils", SettingsFragment.class, getClass().getClassLoader());
		_analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("org.fenverel.adventistreview.analytics.AnalyticsTracker", SettingsFragment.class, getClass().getClassLoader());
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.DeviceUtils", SettingsFragment.class, getClass().getClassLoader());
		_pushService = (Binding<PushService>) linker.requestBinding("org.fenverel.adventistreview.push.PushService", SettingsFragment.class, getClass().getClassLoader());
		_alertUtils = (Binding<AlertUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.AlertUtils", SettingsFragment.class, getClass().getClassLoader());
	}

	/**
	 * Adds the dependencies of this type to {@code getBindings} and
	 * {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All eight go into injectMembersBindings and getBindings stays untouched, which matches
		// pure field injection.
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_storageUtils);
		injectMembersBindings.add(_fileUtils);
		injectMembersBindings.add(_backdoorUtils);
		injectMembersBindings.add(_analyticsTracker);
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_pushService);
		injectMembersBindings.add(_alertUtils);
	}

	/**
	 * Returns a fully-injected instance of SettingsFragment.
	 */
	@Override
	public SettingsFragment get() {
		SettingsFragment result = new SettingsFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any member fields annotated with @Inject annotations.
	 */
	@Override
	public void injectMembers(SettingsFragment object) {
		// This writes directly into SettingsFragment's package-private fields, which only works
		// because this adapter is in the same package. Whether a dependency is shared or new
		// depends on that dependency's own binding.
		object._settingsService = _settingsService.get();
		object._storageUtils = _storageUtils.get();
		object._fileUtils = _fileUtils.get();
		object._backdoorUtils = _backdoorUtils.get();
		object._analyticsTracker = _analyticsTracker.get();
		object._deviceUtils = _deviceUtils.get();
		object._pushService = _pushService.get();
		object._alertUtils = _alertUtils.get();
	}
}
