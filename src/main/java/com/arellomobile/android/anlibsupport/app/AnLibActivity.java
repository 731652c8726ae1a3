/*
 * Base activity that hands out reusable loader ids, injects application services into loaders
 * before starting them, and relays loader callbacks to registered listeners. Loaders started
 * through the two-argument init and restart methods report back to this activity. It counts their
 * running tasks, except ids passed to excludeFromScope, and fires scope start, continue and end
 * events. The reserved-id map and the task count go into the saved state and are read back in
 * onCreate, so the id for a given tag stays the same across recreation. Every listener
 * notification is posted to a Handler created in onCreate, so it runs after the current callback
 * returns rather than inside it.
 */
package com.arellomobile.android.anlibsupport.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader.LoaderListener;
import com.arellomobile.android.anlibsupport.async.AsyncActivity;
import com.arellomobile.android.anlibsupport.db.IDataBaseLoader;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.network.INetworkLoader;
import com.arellomobile.android.anlibsupport.network.NetWorker;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.arellomobile.android.anlibsupport.network.SingleNetworkAsyncLoader;
import com.arellomobile.android.anlibsupport.storager.Storager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("Registered")
public class AnLibActivity extends AsyncActivity implements LoaderListener {
    /**
     * Bundle keys for the saved state; NULL_TAG also prefixes the map keys of ids reserved without
     * a tag.
     */
    private static final String RESERVED_IDS = "com.arellomobile.android.anlib.AnLibActivity.RESERVED_IDS";
    private static final String NULL_TAG = "com.arellomobile.android.anlib.AnLibActivity.NULL_TAG";
    private static final String STARTED_TASKS = "com.arellomobile.android.anlib.AnLibActivity.STARTED_TASKS";

    /**
     * Number of running tasks that are not excluded; 0 means no scope is open.
     */
    private int mStartedTasks;
    private Handler mHandler;
    /**
     * Maps a tag to a loader id. Its values also count as taken, so no two tags share an id, even
     * before any loader with that id exists.
     */
    private Map<String, Integer> mReserverIds = new HashMap<String, Integer>();

    private final List<LoaderListener> mLoaderListeners = new LinkedList<LoaderListener>();
    private final List<OnTaskScopeListener> mScopeListeners = new LinkedList<OnTaskScopeListener>();

    /**
     * Cached by getDBHelper and released in onDestroy.
     */
    private OrmLiteSqliteOpenHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread that runs onCreate, which is therefore the thread every posted
        // listener notification runs on.
        mHandler = new Handler();

        if (null != savedInstanceState) {
            mStartedTasks = savedInstanceState.getInt(STARTED_TASKS, 0);
            // Replaces the empty map with the one saved in onSaveInstanceState, restoring every
            // earlier tag-to-id reservation.
            mReserverIds = (Map<String, Integer>) savedInstanceState
                    .getSerializable(RESERVED_IDS);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back in use after a state save, so a later destroy is no recreation.
        mSavedState = false;

        // A count restored from saved state means tasks were running before recreation, so
        // listeners hear continue instead of start.
        if(mStartedTasks > 0){
            onTaskScopeContinue();
        }
    }

    void addLoaderListener(LoaderListener listener) {
        mLoaderListeners.add(listener);
    }

    void removeLoaderListener(LoaderListener listener) {
        mLoaderListeners.remove(listener);
    }

    void addScopeListener(OnTaskScopeListener listener) {
        mScopeListeners.add(listener);
    }

    void removeScopeListener(OnTaskScopeListener listener) {
        mScopeListeners.remove(listener);
    }

    /**
     * Reuses the id stored in the bundle under tag; an absent key or a stored 0 falls back to a
     * newly reserved id. Example: a bundle holding 4 under tag returns 4, while a null bundle
     * returns the lowest free id.
     */
    public final int checkLoaderId(Bundle bundle, String tag) {
        int id = 0;
        if (null != bundle && bundle.containsKey(tag)) {
            id = bundle.getInt(tag, 0);
        }
        if (0 == id) {
            id = getFreeLoaderId();
        }
        return id;
    }

    public final int getFreeLoaderId() {
        // Free Loader is 0
        int id = 1;
        // Skips ids that already have a loader or are reserved in the map. Example: loaders 1 and
        // 2 exist and 3 is reserved, so the loop stops at 4.
        while (null != getSupportLoaderManager().getLoader(id) || this.hasIdInMap(id)) {
            id++;
        }
        // Reserving under a synthetic key keeps this id from being handed out again by a later
        // scan.
        this.mReserverIds.put(NULL_TAG + id, id);
        return id;
    }

    public final int getLoaderId(String tag) {
        // Repeated calls with the same tag return the same id, also after recreation, because the
        // map is saved.
        if (this.mReserverIds.containsKey(tag)) {
            return this.mReserverIds.get(tag);
        } else {
            // Free Loader is 0
            int id = 1;
            while (null != getSupportLoaderManager().getLoader(id) || this.hasIdInMap(id)) {
                id++;
            }
            this.mReserverIds.put(tag, id);
            return id;
        }
    }

    private boolean hasIdInMap(int id) {
        // Linear scan over all reserved ids.
        return this.mReserverIds.values().contains(id);
    }

    private boolean mSavedState;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STARTED_TASKS, mStartedTasks);
        synchronized (this.mReserverIds) {
            // Writes the map into the bundle, so ids reserved so far survive recreation.
            outState.putSerializable(RESERVED_IDS, (Serializable) this.mReserverIds);
        }
        // onStart resets mSavedState, so it holds only while the activity stays stopped.
        mSavedState = true;
    }

    /**
     * Builds a SingleNetworkAsyncLoader for request and starts it with this activity as listener,
     * so its callbacks feed the scope counting.
     */
    public <Result> AbsAsyncLoader<Result> initSingleNetworkLoader(int id, ServerRequest<Result> request) {
        return initAsyncLoader(id, new SingleNetworkAsyncLoader<Result>(this, request));
    }

    public <Result> AbsAsyncLoader<Result> restartSingleNetworkLoader(int id, ServerRequest<Result> request) {
        return restartAsyncLoader(id, new SingleNetworkAsyncLoader<Result>(this, request));
    }

    /**
     * The two-argument forms pass this activity as listener; loaders started with another listener
     * bypass the counting and relaying done here.
     */
    public <Result> AbsAsyncLoader<Result> initAsyncLoader(int id, AbsAsyncLoader<Result> loader) {
        return initAsyncLoader(id, loader, this);
    }

    public <Result> AbsAsyncLoader<Result> restartAsyncLoader(int id, AbsAsyncLoader<Result> loader) {
        return restartAsyncLoader(id, loader, this);
    }

    @Override
    public final <Result> AbsAsyncLoader<Result> initAsyncLoader(int id, AbsAsyncLoader<Result> loader, LoaderListener listener) {
        // Services are injected before the superclass starts the loader, so they are in place when
        // it runs.
        confifureLoader(loader);
        return super.initAsyncLoader(id, loader, listener);
    }

    @Override
    public final <Result> AbsAsyncLoader<Result> restartAsyncLoader(int id, AbsAsyncLoader<Result> loader, LoaderListener listener) {
        confifureLoader(loader);
        return super.restartAsyncLoader(id, loader, listener);
    }

    /**
     * The two checks are independent, so a loader implementing both interfaces receives both.
     * Either value is null when the application does not implement the matching interface.
     */
    private void confifureLoader(AbsAsyncLoader<?> loader) {
        if (loader instanceof IDataBaseLoader) {
            ((IDataBaseLoader) loader).setDBHelper(getDBHelper());
        }
        if (loader instanceof INetworkLoader) {
            ((INetworkLoader) loader).setNetworker(getNetworker());
        }
    }

    /**
     * This and the other service getters return null when the application does not implement the
     * matching interface.
     */
    public final ImageCache getDiskImageCache() {
        return getApplication() instanceof DiskImageCacheApplication ? ((DiskImageCacheApplication) getApplication())
                .getDiskImageCache() : null;
    }

    public final ImageCache getMemImageCache() {
        return getApplication() instanceof MemImageCacheApplication ? ((MemImageCacheApplication) getApplication())
                .getMemImageCache() : null;
    }

    public OrmLiteSqliteOpenHelper getDBHelper() {
        // Fetched once from the application and cached; later calls return the same helper until
        // onDestroy releases it.
        if (mHelper == null && getApplication() instanceof DBHelperApplication) {
            mHelper = ((DBHelperApplication) getApplication()).getDBHelper();
        }

        return mHelper;
    }

    public final Storager getStorager() {
        return getApplication() instanceof StoragerApplication ? ((StoragerApplication) getApplication()).getStorager()
                : null;
    }

    public NetWorker getNetworker() {
        return getApplication() instanceof NetworkerApplication ? ((NetworkerApplication) getApplication())
                .getNetworker() : null;
    }

    public final DialogFragmentFactory getDialogFactory() {
        return getApplication() instanceof AnLibApplication ? ((AnLibApplication) getApplication()).getDialogFactory()
                : null;
    }

    public final DialogFragmentShower getDialogShower() {
        // A new shower is built on every call, bound to this activity's fragment manager.
        return getApplication() instanceof AnLibApplication ? new DialogFragmentShower(getSupportFragmentManager(),
                ((AnLibApplication) getApplication()).getDialogFactory()) : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After a state save the helper is kept. It is released only when the activity is
        // destroyed without having saved state since it last started.
        if (mHelper != null && getApplication() instanceof DBHelperApplication && !mSavedState) {
            ((DBHelperApplication) getApplication()).releaseDBHelper();
            mHelper = null;
        }
    }

    /**
     * Ids whose tasks still have their callbacks relayed but never change the task count.
     */
    private final ArrayList<Integer> mExludedIds = new ArrayList<Integer>();

    public void excludeFromScope(int definedId) {
        mExludedIds.add(definedId);
    }

    public static interface OnTaskScopeListener {
        public void onTaskScopeContinue();

        public void onTaskScopeStart();

        public void onTaskScopeEnd();
    }

    /**
     * Each scope event is posted once for each listener registered at the time of the call.
     */
    protected void onTaskScopeStart() {
        for(final OnTaskScopeListener listener : mScopeListeners){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskScopeStart();
                }
            });
        }
    }

    protected void onTaskScopeContinue() {
        for(final OnTaskScopeListener listener : mScopeListeners){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskScopeContinue();
                }
            });
        }
    }

    protected void onTaskScopeEnd() {
        for(final OnTaskScopeListener listener : mScopeListeners){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskScopeEnd();
                }
            });
        }
    }

    private void addTaskToScope(){
        // Only the change from 0 to 1 opens a scope.
        if(0 == mStartedTasks){
            onTaskScopeStart();
        }
        mStartedTasks++;
    }

    private void removeTaskFromScope(){
        // The guard keeps the count from going below zero, and only the change from 1 to 0 ends
        // the scope. Example: tasks 5 and 7 start (count 2, one start event), 5 completes (count
        // 1), 7 fails (count 0, end event).
        if(0 != mStartedTasks){
            mStartedTasks--;
            if(0 == mStartedTasks){
                onTaskScopeEnd();
            }
        }
    }

    /**
     * Ids of tasks that reported a start and have not yet completed or failed.
     */
    private final ArrayList<Integer> mStartedIds = new ArrayList<Integer>();

    @Override
    public void onTaskStart(final int id) {
        // A repeated start for an id that is already running is ignored, so it is neither counted
        // nor relayed a second time.
        if (!mStartedIds.contains(id)) {
            mStartedIds.add(id);

            if (!mExludedIds.contains(id)) {
                addTaskToScope();
            }

            for (final LoaderListener listener : mLoaderListeners) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskStart(id);
                    }
                });

            }
        }
    }

    @Override
    public void onTaskComplete(final int id, final Object result) {
        // The Integer cast selects remove(Object), so the id value is removed rather than the
        // element at that index.
        mStartedIds.remove((Integer)id);

        if (!mExludedIds.contains(id)) {
            removeTaskFromScope();
        }

        for (final LoaderListener listener : mLoaderListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskComplete(id, result);
                }
            });

        }
    }

    @Override
    public void onTaskFail(final int id, final Exception error) {
        mStartedIds.remove((Integer)id);

        if (!mExludedIds.contains(id)) {
            removeTaskFromScope();
        }

        for (final LoaderListener listener : mLoaderListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskFail(id, error);
                }
            });
        }
    }

    @Override
    public void onTaskDestroy(final int id) {
        // Only relays the event; the running-id list and the task count are left unchanged.
        for (final LoaderListener listener : mLoaderListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskDestroy(id);
                }
            });
        }
    }

}
