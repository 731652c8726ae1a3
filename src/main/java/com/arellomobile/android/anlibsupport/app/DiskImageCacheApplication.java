/*
 * Declares a single getter. Callers must check its result for null before they write anything to
 * disk.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.imagecache.ImageCache;

/**
 * Lets code obtain the disk ImageCache from any object that implements this. The cache may be null.
 */
public interface DiskImageCacheApplication
{
    public ImageCache getDiskImageCache();
}
