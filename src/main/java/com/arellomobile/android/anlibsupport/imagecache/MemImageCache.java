/*
 * Keeps bitmaps in memory under string keys using an LruCache limited to params.memCacheSize. Each
 * entry is weighed by Utils.getBitmapSize, so eviction depends on total bitmap size rather than
 * entry count. Add, get and remove reject a null key with IllegalArgumentException.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class MemImageCache implements ImageCache {

    private static final String TAG = "MemImageCache";
    
    private LruCache<String, Bitmap> mMemoryCache;

    public MemImageCache(ImageCache.MemImageCacheParams params){
        this.mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize){
        	@Override
        	protected int sizeOf(String key, Bitmap bitmap) {
        		// This must return the same units as memCacheSize, or the limit will not reflect
        		// real memory use.
        		return Utils.getBitmapSize(bitmap);
        	} 
        };
    }

    @Override
    public void addBitmapToCache(String key, Bitmap bitmap){
        if (key == null || bitmap == null) {
            throw new IllegalArgumentException("Key and Bitmap cannot be null");
        }
        // A key already present keeps its old bitmap, so a second add does not replace it; the get
        // also marks the entry as recently used.
        if (mMemoryCache != null && mMemoryCache.get(key) == null) {
            SysLog.df(TAG, "Added to mem cache: " + key);
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromCache(String key){
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        if (mMemoryCache != null) {
        	Bitmap bitmap = mMemoryCache.get(key);
        	if (bitmap != null) {
                SysLog.df(TAG, "Found in mem cache: " + key);
	        	return bitmap;
        	}
        }
        return null;
    }

    @Override
	public void removeBitmapFromCache(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        if (mMemoryCache != null) {
        	mMemoryCache.remove(key);
        }
	}

	@Override
	public boolean hasBitmap(String key) {
		// There is no null check here, so a null key reaches LruCache.get, which throws
		// NullPointerException.
		return mMemoryCache != null && mMemoryCache.get(key) != null;
	}
}
