package com.arellomobile.android.anlibsupport.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide helper shared by reference count. Every getHelper call must be matched by exactly
 * one close call, or the database is never closed or is closed too early.
 */
class InternalDBHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "internalAnLiblDataBase";
	private static final int DATABASE_VERSION = 1;
	
	private static InternalDBHelper sHelper = null;
	
	private static final AtomicInteger sUsageCounter = new AtomicInteger(0);
	
	public InternalDBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	
	}
	
	/**
	 * Only the first caller's context builds the helper. Later calls reuse it and only increase
	 * the count.
	 */
	public synchronized static InternalDBHelper getHelper(Context context)
	{
		if (sHelper == null)
		{
			sHelper = new InternalDBHelper(context);
		}
		
		sUsageCounter.incrementAndGet();
		
		return sHelper;
	}
	
	// The shared helper is really closed only when its last user releases it. It holds getHelper's
	// lock, so no getHelper hands out the helper while it is being closed.
	@Override
	public void close()
	{
		synchronized (InternalDBHelper.class)
		{
			if (sUsageCounter.decrementAndGet() == 0)
			{
				super.close();
				// Clearing the field makes the next getHelper build a new helper, since this one is
				// closed.
				sHelper = null;
			}
		}
	}
	
}
