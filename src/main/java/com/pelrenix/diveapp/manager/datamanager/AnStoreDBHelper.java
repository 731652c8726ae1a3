/*
 * SQLite open helper built on OrmLite that names the database file and schema version and, when
 * the database is first created, makes one table for each of fifteen data classes.
 * OrmLiteSqliteOpenHelper calls onCreate when the database file does not yet exist. onUpgrade does
 * nothing, so raising DATABASE_VERSION leaves the existing tables as they are.
 */
package com.pelrenix.diveapp.manager.datamanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrenix.diveapp.data.Dashboard;
import com.pelrenix.diveapp.data.Event;
import com.pelrenix.diveapp.data.Features;
import com.pelrenix.diveapp.data.Job;
import com.pelrenix.diveapp.data.Library;
import com.pelrenix.diveapp.data.MarketBasicGroup;
import com.pelrenix.diveapp.data.MarketGroup;
import com.pelrenix.diveapp.data.MarketWinloseGroup;
import com.pelrenix.diveapp.data.News;
import com.pelrenix.diveapp.data.PressRelease;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.data.TopicPageFeature;
import com.pelrenix.diveapp.data.TopicPageNews;
import com.pelrenix.diveapp.data.Trend;
import com.pelrenix.diveapp.data.TrendingAList;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AnStoreDBHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "educationdive.db";
	/**
	 * Version handed to the open helper; a device whose stored version is lower gets onUpgrade,
	 * which here is empty.
	 */
	private static final int DATABASE_VERSION = 1;

	public AnStoreDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// Tables are made in this order with createTable, not createTableIfNotExists, so a table
		// that already exists raises SQLException and the tables after it in this list are not
		// created.
		try {
			TableUtils.createTable(connectionSource, Dashboard.class);
			TableUtils.createTable(connectionSource, News.class);
			TableUtils.createTable(connectionSource, Topic.class);
			TableUtils.createTable(connectionSource, TopicPageNews.class);
			TableUtils.createTable(connectionSource, TopicPageFeature.class);
			TableUtils.createTable(connectionSource, Features.class);
			TableUtils.createTable(connectionSource, Trend.class);
			TableUtils.createTable(connectionSource, TrendingAList.class);
			TableUtils.createTable(connectionSource, MarketGroup.class);
			TableUtils.createTable(connectionSource, MarketBasicGroup.class);
			TableUtils.createTable(connectionSource, MarketWinloseGroup.class);
			TableUtils.createTable(connectionSource, Event.class);
			TableUtils.createTable(connectionSource, Job.class);
			TableUtils.createTable(connectionSource, Library.class);
			TableUtils.createTable(connectionSource, PressRelease.class);
		} catch (SQLException e) {
			// Rethrown, so the schema is not marked as created and the next open builds it again.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empty, so after a version bump existing tables keep their old columns and no tables are
	 * created for data classes added since.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
 
	}

}
