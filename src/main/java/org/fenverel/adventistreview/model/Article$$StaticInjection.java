/*
 * Fills Article's static persistence manager from the object graph. attach resolves the
 * PersistenceManager binding, and inject, which must come after it, writes that binding's value
 * into the static field Article.getDao depends on.
 */
package org.fenverel.adventistreview.model;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import org.fenverel.adventistreview.persistence.PersistenceManager;

/**
 * A manifest of {@code Binding}s for the static fields of the {@code Article} class.
 */
public final class Article$$StaticInjection extends StaticInjection {
	private Binding<PersistenceManager> _persistenceManager;

	@SuppressWarnings("unchecked")
	@Override
	public void attach( final Linker linker ) {
		_persistenceManager = (Binding<PersistenceManager>) linker.requestBinding( "org.fenverel.adventistreview.persistence.PersistenceManager", Article.class, getClass().getClassLoader() );
	}

	@Override
	public void inject() {
		Article._persistenceManager = _persistenceManager.get();
	}
}
