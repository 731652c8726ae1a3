/*
 * Image source that reads bitmaps from the given cache by key, leaving all lookup behaviour to
 * that cache's getBitmapFromCache.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

public class CacheImageRetriever implements ImageRetriever
{
	private final ImageCache mCache;

	public CacheImageRetriever(final ImageCache memCache)
	{
		if (memCache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mCache = memCache;
	}

	@Override
	public Bitmap retrieveImage(final String key)
	{
		return mCache.getBitmapFromCache(key);
	}
}
