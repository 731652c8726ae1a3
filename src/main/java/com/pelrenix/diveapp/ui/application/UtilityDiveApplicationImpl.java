/*
 * Application class that wires up shared services once per process in onCreate. It registers the
 * lifecycle handler, publishes itself as a static context, sets up Apptimize, the disk and memory
 * image caches, the networker, the database helper and the data manager, sets a site cookie,
 * installs an HTTP response cache and subscribes to Parse push channels. The remaining getters
 * hand back the objects created by the AnLibApplication init calls, so they depend on onCreate
 * having run first.
 */
package com.pelrenix.diveapp.ui.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.apptimize.Apptimize;
import com.arellomobile.android.anlibsupport.app.AnLibApplication;
import com.arellomobile.android.anlibsupport.imagecache.ImageCache;
import com.arellomobile.android.anlibsupport.network.DefaultNetworker;
import com.arellomobile.android.anlibsupport.network.NetWorker;
import com.pelrenix.diveapp.R;
import com.integralblue.httpresponsecache.HttpResponseCache;
import com.pelrenix.diveapp.manager.DataManager;
import com.pelrenix.diveapp.manager.Manager;
import com.pelrenix.diveapp.manager.datamanager.AnStoreDBHelper;
import com.pelrenix.diveapp.manager.datamanager.DataManagerImpl;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.util.AppConfig;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.parse.Parse;
import com.parse.ParsePush;

import java.io.File;

public class UtilityDiveApplicationImpl extends AnLibApplication implements UtilityDiveApplication {
	private static final String TAG = "UtilityDiveApplication";
	private Manager mManager;
	/**
	 * Stays null until onCreate assigns it, so static callers must not run before application
	 * startup.
	 */
	private static Context appContext;
	public static Context getContext(){
		return appContext;
	}

	/**
	 * Plain in-memory flags that reset to false each time the process starts.
	 */
	public boolean checkedAds = false;
	public boolean showAds = false;

	public boolean hasCheckedAds() {
		return checkedAds;
	}

	public void setCheckedAds(boolean checkedAds) {
		this.checkedAds = checkedAds;
	}

	public boolean shouldShowAds() {
		return showAds;
	}

	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate(); 
	    // Only activity callbacks use the handler, and they fire after onCreate returns, so
	    // registering it before appContext is assigned does not matter.
	    MyLifecycleHandler handler = new MyLifecycleHandler();
	    registerActivityLifecycleCallbacks(handler);
		appContext = this;
		// Relies on appContext being assigned on the line above, because getContext() returns the
		// static field.
		Apptimize.setup(getContext(), "YOUR_APPTIMIZE_APP_KEY");
		ImageCache.DiskImageCacheParams diskMemParams = new ImageCache.DiskImageCacheParams();
		// The disk image cache is wiped on every app start.
		diskMemParams.clearDiskCacheOnStart = true;
		initDiskImageCache(diskMemParams);
		ImageCache.MemImageCacheParams imageMemParams = new ImageCache.MemImageCacheParams();
		initMemImageCache(imageMemParams);
		initNetworker(new DefaultNetworker());
		initDBHelper(AnStoreDBHelper.class);
		mManager = new Manager();
	    // getDataManager reads through mManager, so it works only after this line has run.
	    mManager.setDataManager(new DataManagerImpl());		
		setCookies();

        // Set up HttpCache
        File httpCacheDir = new File(getCacheDir(), "http");
        // 10 * 1024 * 1024 = 10485760 bytes, used by both the platform cache and the library
        // fallback.
        long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
        try
        {
            // Reflection finds and invokes the platform HttpResponseCache.install when it exists,
            // without a compile-time dependency on it; any failure drops to the library cache with
            // the same directory and size.
            Class.forName("android.net.http.HttpResponseCache")
            .getMethod("install", File.class, long.class)
            .invoke(null, httpCacheDir, httpCacheSize);
        }
        catch (Exception httpResponseCacheNotAvailable)
        {
            Log.e(TAG, "android.net.http.HttpResponseCache not available, probably " +
                  "because we're running on a pre-ICS version of Android. Using" +
                  " httpresponsecache.HttpHttpResponseCache.");

            try
            {
                HttpResponseCache.install(httpCacheDir, httpCacheSize);
            }
            catch (Exception httpResponseCacheNotAvailable2)
            {
                // If both installs fail, startup continues with no HTTP response cache.
                Log.e(TAG, "Failed to set up httpresponsecache.HttpResponseCache");
            }
        }
        
        // Set up Push Notifications
        String parse_app_id = getContext().getResources().getString(R.string.parse_app_id);
	    String parse_client_key = getContext().getResources().getString(R.string.parse_client_key);
	    String default_parse_channel = getContext().getResources().getString(R.string.parse_channel_default);

        // Parse must be initialized before any channel subscription below.
        Parse.initialize(this, parse_app_id, parse_client_key);
        ParsePush.subscribeInBackground(default_parse_channel);
        
        // Debug builds also subscribe to the debug channel, in addition to the default one.
        if (AppConfig.debug()) {
            ParsePush.subscribeInBackground(getContext().getResources().getString(R.string.parse_channel_debug));        	
        }


	}
	
	private void setCookies(){
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		String domain_string = Urls.BASE_URL.replace("http://www.","");
		domain_string = domain_string.substring(0,domain_string.length() - 1);
		// Sets the cookie mobileapp=1 for that domain.
		cookieManager.setCookie(domain_string, "mobileapp=1; domain="+domain_string);
		// Pushes the in-memory cookie to CookieSyncManager's persistent store right away instead
		// of waiting for its periodic sync.
		CookieSyncManager.getInstance().sync();		
	}

	@Override
	public DataManager getDataManager() {
		return mManager.getDataManger();
	}
	@Override
	public NetWorker getNetworker() {
		return getNetworkerInternal();
	}
	@Override
	public ImageCache getDiskImageCache() {
		return getDiskImageCacheInternal();
	}
	@Override
	public ImageCache getMemImageCache() {
		return getMemImageCacheInternal();
	}
	@Override
	public OrmLiteSqliteOpenHelper getDBHelper() {
		return getDBHelperInternal();
	}
	@Override
	public void releaseDBHelper() {
		releaseDBHelperInternal();
	}


}
