/*
 * Custom writer for objects of one class through the ORMLite helper, used instead of a plain Dao
 * save.
 */
package com.arellomobile.android.anlibsupport.storager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public interface StorageClassPersister<T> {
	void persistClass(Class<T> clazz, T object, OrmLiteSqliteOpenHelper helper) throws SQLException;
}
