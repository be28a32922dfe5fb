package org.fenverel.adventistreview.model;

import org.fenverel.adventistreview.utils.ModificationKey;

/**
 * Content kept in its own storage folder, which may be purged when it was not used for a while.
 */
public interface Purgeable
{
	String getLocalStorageId();

	void setLastAccessedTime( ModificationKey modificationKey, long timestamp );

	long getLastAccessedTime();
}
