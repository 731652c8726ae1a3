/*
 * Post-processing step that stores each processed bitmap in the given cache under its key, through
 * addBitmapToCache.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

public class CacheImageSaver implements ImagePostProcessor
{
	private final ImageCache mCache;

	public CacheImageSaver(final ImageCache cache)
	{
		if (cache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mCache = cache;
	}

	@Override
	public void processBitmap(final String key, final Bitmap bitmap)
	{
		mCache.addBitmapToCache(key, bitmap);
	}
}
