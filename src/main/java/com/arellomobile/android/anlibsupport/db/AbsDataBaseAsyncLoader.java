/*
 * Base for loaders that compute any result from the database. Subclasses implement doWork, which
 * may throw DataBaseException or SQLException, and can use the ORMLite helper stored through
 * setDBHelper.
 */
package com.arellomobile.android.anlibsupport.db;

import android.content.Context;

import com.arellomobile.android.anlibsupport.async.AbsDataAsyncLoader;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public abstract class AbsDataBaseAsyncLoader<Result> extends AbsDataAsyncLoader<Result> implements IDataBaseLoader
{
	private OrmLiteSqliteOpenHelper mHelper;

	public AbsDataBaseAsyncLoader(final Context context)
	{
		super(context);
	}

	@Override
	protected abstract Result doWork() throws DataBaseException, SQLException;

	@Override
	public void setDBHelper(final OrmLiteSqliteOpenHelper helper)
	{
		mHelper = helper;
	}

	@Override
	public OrmLiteSqliteOpenHelper getDBHelper()
	{
		return mHelper;
	}
}
