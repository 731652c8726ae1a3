/*
 * Base for loaders whose result is a database Cursor. Subclasses build the query in getCursor;
 * this class keeps the current cursor, closes replaced ones in releaseData and registers a content
 * observer on each new cursor. It also holds the ORMLite helper that subclasses can query through.
 */
package com.arellomobile.android.anlibsupport.db;

import android.content.Context;
import android.database.Cursor;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public abstract class AbsCursorAsyncLoader extends AbsAsyncLoader<Cursor> implements IDataBaseLoader
{
	private static final String TAG = "AbsCursorAsyncLoader";

	private Cursor mCursor;
	private OrmLiteSqliteOpenHelper mHelper;

	private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

	public AbsCursorAsyncLoader(final Context context)
	{
		super(context);
	}

	public AbsCursorAsyncLoader(final Context context, final String tag)
	{
		super(context, tag);
	}

	@Override
	protected boolean hasData()
	{
		return mCursor != null;
	}

	/**
	 * Returns the replaced cursor without closing it; releaseData does the closing.
	 */
	@Override
	protected Cursor setData(final Cursor data)
	{
		final Cursor oldCursor = mCursor;
		mCursor = data;
		return oldCursor;
	}

	@Override
	protected Cursor getData()
	{
		return mCursor;
	}

	@Override
	protected void releaseData(final Cursor data)
	{
		if (data != null && !data.isClosed())
		{
			SysLog.vf(TAG, "Closing cursor");
			data.close();
		}
	}

	protected abstract Cursor getCursor() throws DataBaseException, SQLException;

	@Override
	protected final Cursor doWork() throws DataBaseException, SQLException
	{
		final Cursor cursor = getCursor();

		if (cursor != null)
		{
			// getCount makes the query run here on the worker thread rather than on first use.
			cursor.getCount();
			// Each new cursor gets the observer, so it is watched again after every reload.
			cursor.registerContentObserver(mObserver);
		}

		return cursor;
	}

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
