/*
 * Stores pinned collection names as one string set in a private SharedPreferences file, so the
 * pinned state survives restarts. It is keyed by name only, so two collections with the same name
 * share one state. setPinned writes and signals only when the set actually changes.
 */
package org.fenverel.adventistreview.collectionview.pinning;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.model.Collection;
import org.fenverel.adventistreview.signal.Signal;
import org.fenverel.adventistreview.signal.SignalFactory;

/**
 * Keeps which collections the reader pinned (saved for reading offline), by collection name,
 * across starts. A change is signalled with the collection.
 */
@Singleton
public class PinManager
{
	private static final String PREFS = "pinned_collections";
	private static final String KEY = "names";

	private final SharedPreferences _preferences;
	private final SignalFactory.SignalImpl<Collection> _pinChangedSignal;

	@Inject
	public PinManager( SignalFactory signalFactory )
	{
		_preferences = MainApplication.getAppContext().getSharedPreferences( PREFS, Context.MODE_PRIVATE );
		_pinChangedSignal = signalFactory.createSignal();
	}

	public boolean isPinned( Collection collection )
	{
		return _preferences.getStringSet( KEY, new HashSet<String>() ).contains( collection.getName() );
	}

	public void setPinned( Collection collection, boolean pinned )
	{
		synchronized( this )
		{
			// Edits a copy, because the set SharedPreferences returns is not to be changed in
			// place.
			Set<String> names = new HashSet<String>( _preferences.getStringSet( KEY, new HashSet<String>() ) );
			// add or remove returns false when nothing changes, for example pinning a collection
			// already pinned; then nothing is written and nothing is signalled.
			if( !( pinned ? names.add( collection.getName() ) : names.remove( collection.getName() ) ) )
			{
				return;
			}
			_preferences.edit().putStringSet( KEY, names ).apply();
		}
		// Dispatched outside the lock, so handlers never run while it is held.
		_pinChangedSignal.dispatch( collection );
	}

	public Signal<Collection> getPinChangedSignal()
	{
		return _pinChangedSignal;
	}
}
