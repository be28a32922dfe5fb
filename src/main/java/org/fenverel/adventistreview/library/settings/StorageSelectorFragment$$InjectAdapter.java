package org.fenverel.adventistreview.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import org.fenverel.adventistreview.utils.FileUtils;
import org.fenverel.adventistreview.utils.PreferencesService;
import org.fenverel.adventistreview.utils.StorageUtils;
import org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor;

/**
 * A {@code dagger.internal.Binding} implementation that creates instances of
 * {@link StorageSelectorFragment} and performs automatic dependency injection configuration.
 *
 */
public final class StorageSelectorFragment$$InjectAdapter extends Binding<StorageSelectorFragment>
		implements MembersInjector<StorageSelectorFragment>, Provider<StorageSelectorFragment> {
	private Binding<BackgroundExecutor> _executor;
	private Binding<StorageUtils> _storageUtils;
	private Binding<FileUtils> _fileUtils;
	private Binding<PreferencesService> _preferencesService;

	/**
	 * Creates a new instance of this injector adapter.
	 */
	public StorageSelectorFragment$$InjectAdapter() {
		// false marks the binding as non-singleton, so each get() builds a new fragment instance.
		super("org.fenverel.adventistreview.library.settings.StorageSelectorFragment", "members/org.fenverel.adventistreview.library.settings.StorageSelectorFragment", false,
                StorageSelectorFragment.class);
	}

	/**
	 * Attaches bindings required by this injector to other bindings in the
	 * specified linker's universe of objects.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Dependencies are looked up by fully qualified class name strings, which must follow any
		// rename or move of those types.
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("org.fenverel.adventistreview.utils.concurrent.BackgroundExecutor", StorageSelectorFragment.class, getClass().getClassLoader());
		_storageUtils = (Binding<StorageUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.StorageUtils", StorageSelectorFragment.class, getClass().getClassLoader());
		_fileUtils = (Binding<FileUtils>) linker.requestBinding("org.fenverel.adventistreview.utils.FileUtils", StorageSelectorFragment.class, getClass().getClassLoader());
		_preferencesService = (Binding<PreferencesService>) linker.requestBinding("org.fenverel.adventistreview.utils.PreferencesService", StorageSelectorFragment.class, getClass().getClassLoader());
	}

	/**
	 * Adds the dependencies of this type to {@code getBindings} and
	 * {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Every dependency is a members-injection dependency, because the constructor takes no
		// injected arguments.
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_storageUtils);
		injectMembersBindings.add(_fileUtils);
		injectMembersBindings.add(_preferencesService);
	}

	/**
	 * Returns a fully-injected instance of StorageSelectorFragment.
	 */
	@Override
	public StorageSelectorFragment get() {
		StorageSelectorFragment result = new StorageSelectorFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any member fields annotated with @Inject annotations.
	 */
	@Override
	public void injectMembers(StorageSelectorFragment object) {
		// Each get() reads from a binding resolved in attach, so attach must come first.
		object._executor = _executor.get();
		object._storageUtils = _storageUtils.get();
		object._fileUtils = _fileUtils.get();
		object._preferencesService = _preferencesService.get();
	}
}
