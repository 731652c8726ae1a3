/*
 * Application base that owns app-wide services for activities: memory and disk image caches, a
 * Storager backed by an internal database helper, an ORMLite helper class, a NetWorker and a
 * dialog fragment factory. Subclasses configure these through the protected init and register
 * methods and read them through the protected Internal getters. Each field stays null until its
 * init method runs. The storager must exist before any persister is registered, and useSherlock
 * must be called before the dialog factory is first requested.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Application;

import com.arellomobile.android.anlibsupport.imagecache.DiskImageCache;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.imagecache.MemImageCache;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.NetWorker;
import com.arellomobile.android.anlibsupport.storager.StorageClassPersister;
import com.arellomobile.android.anlibsupport.storager.StorageObjectPersister;
import com.arellomobile.android.anlibsupport.storager.Storager;
import com.arellomobile.android.anlibsupport.storager.StoragerImpl;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class AnLibApplication extends Application {
    private static final String TAG = "AnLibApplication";

    private Class<? extends OrmLiteSqliteOpenHelper> mHelperClass;

    private ImageCache mMemImageCache;

    private ImageCache mDiskImageCache;

    private StoragerImpl mStorager;

    private NetWorker mNetworker;

    private InternalDBHelper mInternalDBHelper;

    private DialogFragmentFactory mDialogFactory;

    private boolean mUseSherlock = false;

    /**
     * Created on first use and reused afterwards; initStorager builds the storager on top of it.
     */
    InternalDBHelper getInternalDBHelper(){
        if(null == mInternalDBHelper){
            mInternalDBHelper = InternalDBHelper.getHelper(this);
        }
        return mInternalDBHelper;
    }

    protected void useSherlock(){
        mUseSherlock = true;
    }

    /**
     * Throws IllegalStateException when initStorager has not run yet; the object variant below
     * does the same.
     */
    protected <T> void registerStorageClassPersister(Class<T> clazz, StorageClassPersister<T> persister){
        if(null == mStorager){
            throw new IllegalStateException("registerStorageClassPersister must be called after initStorager");
        }
        mStorager.regiterClassPersister(clazz, persister);
    }

    protected void registerStorageObjectPersister(String tag, StorageObjectPersister persister){
        if(null == mStorager){
            throw new IllegalStateException("registerStorageObjectPersister must be called after initStorager");
        }
        mStorager.regiterObjectPersister(tag, persister);
    }

    protected void initStorager(){
        mStorager = new StoragerImpl(getInternalDBHelper());
    }

    protected void initMemImageCache(ImageCache.MemImageCacheParams params){
        mMemImageCache = new MemImageCache(params);
    }

    protected void initDiskImageCache(ImageCache.DiskImageCacheParams params){
        mDiskImageCache = new DiskImageCache(params, this);
    }

    protected void initDBHelper(Class<? extends OrmLiteSqliteOpenHelper> helperClass){
        mHelperClass = helperClass;
    }

    protected void initNetworker(NetWorker networker){
        mNetworker = networker;
    }

    protected ImageCache getDiskImageCacheInternal(){
        return mDiskImageCache;
    }

    protected ImageCache getMemImageCacheInternal(){
        return mMemImageCache;
    }

    /**
     * Uses the class given to initDBHelper. OpenHelperManager hands out one shared helper and
     * counts its users, and each releaseDBHelperInternal call undoes one such use.
     */
    protected OrmLiteSqliteOpenHelper getDBHelperInternal(){
        return OpenHelperManager.getHelper(this, mHelperClass);
    }

    protected void releaseDBHelperInternal(){
        OpenHelperManager.releaseHelper();
    }

    protected NetWorker getNetworkerInternal(){
        return mNetworker;
    }

    protected Storager getStoragerInternal(){
        return mStorager;
    }

    @SuppressWarnings("unchecked")
    public final DialogFragmentFactory getDialogFactory(){
        // Built once on the first call; useSherlock affects only that first build, so calling it
        // afterwards has no effect.
        if(null == mDialogFactory){
            mDialogFactory = new DialogFragmentFactory();

            if(mUseSherlock){
                try {
                    // Loaded by name, so the class is needed only at run time; if loading throws,
                    // the error is logged and the factory keeps whatever default it already had.
                    Class<? extends AnLibDialogFragment> clazz = (Class<? extends AnLibDialogFragment>) Class.forName("com.actionbarsherlock.app.SherlockDialogFragment");
                    mDialogFactory.setDefaultDialogFragment(clazz);
                    SysLog.ifi(TAG, "Using SherlockDialogFragment as default");
                } catch (Exception e) {
                    SysLog.ef(TAG, "Could not set SherlockDialogFragment as default", e);
                }
            }
        }
        return mDialogFactory;
    }

}
