/*
 * Declares a single getter and nothing else. A caller that receives null must skip the in-memory
 * cache step.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;

/**
 * Lets code obtain the memory ImageCache from any object that implements this. The cache may be
 * null.
 */
public interface MemImageCacheApplication
{
    public ImageCache getMemImageCache();
}
