package org.fenverel.adventistreview.persistence;

import java.sql.SQLException;

/**
 * An object stored in the database. postConstruct runs once, after the object is built or read
 * back from its row.
 */
public interface Persistent
{
	void persist() throws SQLException;

	void unpersist() throws SQLException;

	void postConstruct();

	boolean shouldPostConstruct();
}
