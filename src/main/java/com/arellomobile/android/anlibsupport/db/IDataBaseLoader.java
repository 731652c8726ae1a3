/*
 * Lets a loader be given, and hand back, the ORMLite helper it queries through.
 */
package com.arellomobile.android.anlibsupport.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public interface IDataBaseLoader
{
	public void setDBHelper(OrmLiteSqliteOpenHelper helper);

	public OrmLiteSqliteOpenHelper getDBHelper();
}
