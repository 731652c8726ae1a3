/*
 * Application contract that hands out and takes back the shared ORM database helper.
 */
package com.arellomobile.android.anlibsupport.app;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public interface DBHelperApplication {
	OrmLiteSqliteOpenHelper getDBHelper();
	void releaseDBHelper();
}
