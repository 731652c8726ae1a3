/*
 * Keeps one in-memory object per class or per tag and writes changes to an ORMLite database in the
 * background. Reads check the cache first. On a miss, class objects come from the first table row,
 * or from a new instance if there is none, and tagged objects come from that tag's registered
 * StorageObjectPersister. Each update replaces the cached object at once and then queues a write
 * on a serial executor, so writes run one at a time in call order.
 */
package com.arellomobile.android.anlibsupport.storager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class StoragerImpl implements Storager {
	private static final String TAG = "Storager";
	/**
	 * A single static instance, so on older platforms writes from every StoragerImpl share one
	 * queue.
	 */
	private static final SerialExecutor sExecutor = new SerialExecutor();

	private final OrmLiteSqliteOpenHelper mHelper;
	/**
	 * Objects cached by class; get(Class) returns from here without touching the database.
	 */
	private final HashMap<Class<?>, Object> mClassMap;
	private final HashMap<String, Object> mTagMap;
	/**
	 * Optional custom writers per class; when a class has no entry, UpdateRunnable falls back to
	 * Dao.createOrUpdate.
	 */
	private final HashMap<Class<?>, StorageClassPersister<?>> mPersistClassMap;
	/**
	 * Readers and writers per tag; unlike class persisters, one must be registered for any tag
	 * that is read or written.
	 */
	private final HashMap<String, StorageObjectPersister> mPersistObjectMap;

	public StoragerImpl(OrmLiteSqliteOpenHelper helper) {
		mHelper = helper;
		mClassMap = new HashMap<Class<?>, Object>();
		mTagMap = new HashMap<String, Object>();
		mPersistClassMap = new HashMap<Class<?>, StorageClassPersister<?>>();
		mPersistObjectMap = new HashMap<String, StorageObjectPersister>();
	}

	public <T> void regiterClassPersister(Class<T> clazz, StorageClassPersister<T> persister) {
		mPersistClassMap.put(clazz, persister);
	}

	public void regiterObjectPersister(String tag, StorageObjectPersister persister) {
		mPersistObjectMap.put(tag, persister);
	}

	@Override
	public Object get(String tag) {
		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("Tag cannot be null or empty");
		}

		// A null read from the persister is cached as null, and this check still treats it as a
		// miss, so the persister is asked again next time. An SQLException returns null without
		// caching anything.
		Object result = mTagMap.get(tag);
		if (result == null) {
			final StorageObjectPersister persister = mPersistObjectMap.get(tag);
			if (persister == null) {
				throw new IllegalStateException("StorageObjectPersister must be registerd for every tag");
			}

			try {
				result = persister.readClass(tag, mHelper);
				mTagMap.put(tag, result);
			} catch (SQLException e) {
				SysLog.ef(TAG, "Could not read object: " + tag, e);
				return null;
			}
		}

		return result;
	}

	@Override
	public <T> T get(String tag, Class<T> clazz) {
		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("Tag cannot be null or empty");
		}

		// A stored object of the wrong type is logged and returned as null instead of throwing; a
		// null stored value passes the cast as null.
		final Object result = get(tag);
		T object;
		try {
			object = clazz.cast(result);
		} catch (ClassCastException e) {
			SysLog.ef(TAG, "Could not read object: " + tag, e);
			return null;
		}

		return object;
	}

	@Override
	public void update(String tag) {
		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("Tag cannot be null or empty");
		}

		// Writes back the cached object, for example after the caller changed it in place; a tag
		// that was never loaded or updated has nothing to write.
		final Object s = mTagMap.get(tag);
		if (s == null) {
			throw new IllegalStateException("Could not update not existing object");
		}

		update(tag, s);
	}

	@SuppressLint("NewApi")
	@Override
	public <T> void update(String tag, T object) {
		if (TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("Tag cannot be null or empty");
		}
		if (object == null) {
			throw new IllegalArgumentException("Object canno be null");
		}

		// The object is cached before the write is queued, so a following get sees it even while
		// the database write is still pending.
		mTagMap.put(tag, object);

		// AsyncTask.SERIAL_EXECUTOR and executeOnExecutor exist only from Honeycomb on; older
		// versions use the local SerialExecutor, which also runs one write at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final UpdateTask<T> updateTask = new UpdateTask<T>(tag, object);
			updateTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void) null);
		} else {
			final UpdateRunnable<T> updateRunnable = new UpdateRunnable<T>(tag, object);
			sExecutor.execute(updateRunnable);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(Class<T> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Clazz cannot be null");
		}

		T object = clazz.cast(mClassMap.get(clazz));

		// Example: with rows in the table, the first row is cached and returned. With an empty
		// table, a new instance is made, cached and written. With no table, the table is created
		// and a new instance is written. newInstance needs an accessible no-argument constructor.
		if (object == null) {
			try {
				final Dao<T, ?> dao = (Dao<T, ?>) mHelper.getDao(clazz);
				if (!dao.isTableExists()) {
					TableUtils.createTable(mHelper.getConnectionSource(), clazz);
				} else {
					object = dao.queryBuilder().queryForFirst();
					if (object != null) {
						mClassMap.put(clazz, object);
						return object;
					}
				}

				if (object == null) {
					object = clazz.newInstance();
				}

				// Caches the new object and queues its insert, so later calls return the same
				// instance.
				this.update(clazz, object);
			} catch (SQLException e) {
				SysLog.ef(TAG, "Could not get class: " + clazz.getName(), e);
			} catch (InstantiationException e) {
				SysLog.ef(TAG, "Could not get class: " + clazz.getName(), e);
			} catch (IllegalAccessException e) {
				SysLog.ef(TAG, "Could not get class: " + clazz.getName(), e);
			}
		}

		return object;
	}

	@Override
	public <T> void update(Class<T> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Clazz cannot be null");
		}

		final Object s = mClassMap.get(clazz);
		if (s == null) {
			throw new IllegalStateException("Could not update not existing object");
		}

		// Writes back the cached instance, for example after its fields were changed in place.
		update(clazz, clazz.cast(s));
	}

	@SuppressLint("NewApi")
	@Override
	public <T> void update(Class<T> clazz, T object) {
		if (clazz == null) {
			throw new IllegalArgumentException("Clazz cannot be null");
		}
		if (object == null) {
			throw new IllegalArgumentException("Object cannot be null");
		}

		// Uses the same cache-then-queue order as the tag variant.
		mClassMap.put(clazz, object);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final UpdateTask<T> updateTask = new UpdateTask<T>(clazz, object);
			updateTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void) null);
		} else {
			final UpdateRunnable<T> updateRunnable = new UpdateRunnable<T>(clazz, object);
			sExecutor.execute(updateRunnable);
		}
	}

	/**
	 * Runs tasks one after another on a thread pool; used where AsyncTask.executeOnExecutor is unavailable.
	 */
	static class SerialExecutor implements Executor {
		private static final int CORE_POOL_SIZE = 5;
		private static final int MAXIMUM_POOL_SIZE = 128;
		private static final int KEEP_ALIVE = 1;

		private static final ThreadFactory sThreadFactory = new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
			}
		};

		private static final BlockingQueue<Runnable> sPoolWorkQueue =
				new LinkedBlockingQueue<Runnable>(10);

		/**
		 * The pool is shared by all instances, and tasks reach it only one at a time through
		 * scheduleNext.
		 */
		private static final Executor THREAD_POOL_EXECUTOR
		= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
				TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

		private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
		private Runnable mActive;

		private SerialExecutor() {
		}

		@Override
		public synchronized void execute(final Runnable r) {
			// Each task is wrapped so that the next one starts in finally, even when the task
			// throws.
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});

			// mActive is null only while nothing is running, so this starts the chain; otherwise
			// the running task's finally picks up the new task.
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			// Polling an empty queue sets mActive to null, which marks the executor idle for the
			// next execute.
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * Performs one database write; a null mClazz selects the tag path, since only the tag
	 * constructor leaves it null.
	 */
	private class UpdateRunnable<T> implements Runnable {
		private final Class<T> mClazz;
		private final T mObject;
		private String mTag;

		public UpdateRunnable(Class<T> clazz, T object) {
			mClazz = clazz;
			mObject = object;
		}
		public UpdateRunnable(String tag, T object) {
			mTag = tag;
			mClazz = null;
			mObject = object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			try {
				if (mClazz != null) {
					StorageClassPersister<T> persister = (StorageClassPersister<T>) mPersistClassMap.get(mClazz);
					if (persister != null) {
						persister.persistClass(mClazz, mObject, mHelper);
					} else {
						final Dao<T, ?> dao = (Dao<T, ?>) mHelper.getDao(mClazz);
						// createOrUpdate inserts the row, or updates it when a row with the same
						// id already exists.
						dao.createOrUpdate(mObject);
					}

					SysLog.df(TAG, "Persised Class: " + mClazz.getSimpleName());
				} else {
					final StorageObjectPersister persister = mPersistObjectMap.get(mTag);
					if (persister == null) {
						// Thrown on the worker thread rather than to the caller of update, and not
						// caught below because it is not an SQLException.
						throw new IllegalStateException("StorageObjectPersister must be registerd for every tag");
					}

					try {
						persister.persistClass(mTag, mObject, mHelper);
						SysLog.df(TAG, "Persised object: "+ mTag);
					} catch (SQLException e) {
						SysLog.ef(TAG, "Could not persist object: " + mTag, e);
					}
				}
			} catch (SQLException e) {
				if (mClazz == null) {
					SysLog.ef(TAG, "Could not persist object: " + mTag, e);
				} else {
					SysLog.ef(TAG, "Could not persist class: " + mClazz.getSimpleName(), e);
				}
			}
		}
	}

	/**
	 * Runs the same UpdateRunnable through an AsyncTask, so both write paths share one
	 * implementation.
	 */
	private class UpdateTask<T> extends AsyncTask<Void, Void, Void> {
		private final Runnable mRunnable;

		public UpdateTask(Class<T> clazz, T object) {
			mRunnable = new UpdateRunnable<T>(clazz, object);
		}
		public UpdateTask(String tag, T object) {
			mRunnable = new UpdateRunnable<T>(tag, object);
		}

		@Override
		protected Void doInBackground(Void... params) {
			mRunnable.run();

			return null;
		}
	}
}
