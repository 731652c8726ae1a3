/*
 * Writes and reads an object identified by a string tag through the ORMLite helper; StoragerImpl
 * requires one for each tag.
 */
package com.arellomobile.android.anlibsupport.storager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public interface StorageObjectPersister {
	void persistClass(String tag, Object object, OrmLiteSqliteOpenHelper helper) throws SQLException;

	Object readClass(String tag, OrmLiteSqliteOpenHelper helper) throws SQLException;
}
