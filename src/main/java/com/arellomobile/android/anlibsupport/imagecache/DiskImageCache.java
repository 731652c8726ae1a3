/*
 * Adapts DiskLruCache to the ImageCache interface. It opens the cache in the app's disk cache
 * directory with the configured size and compression settings. If the cache cannot be opened the
 * field stays null: adds are skipped, and gets and hasBitmap report a miss. Removing a single
 * entry always throws UnsupportedOperationException.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class DiskImageCache implements ImageCache
{
	private final DiskLruCache mDiskCache;

	public DiskImageCache(final DiskImageCacheParams params, final Context context)
	{
		if (params == null)
		{
			throw new IllegalArgumentException("DiskImageCacheParams cannot be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("Context cannot be null");
		}
		final File diskCacheDir = DiskLruCache.getDiskCacheDir(context);
		mDiskCache = DiskLruCache.openCache(diskCacheDir, params.diskCacheSize);

		if (mDiskCache != null)
		{
			mDiskCache.setCompressParams(params.compressFormat, params.compressQuality);
			// Deletes entries from earlier runs when the params ask for it.
			if (params.clearDiskCacheOnStart)
			{
				mDiskCache.clearCache();
			}
		}
	}

	@Override
	public void addBitmapToCache(final String key, final Bitmap bitmap)
	{
		if (key == null || bitmap == null)
		{
			throw new IllegalArgumentException("Key and Bitmap cannot be null");
		}

		if (mDiskCache != null)
		{
			// An existing entry is kept, so the first bitmap stored under a key wins.
			if (!mDiskCache.containsKey(key))
			{
				mDiskCache.put(key, bitmap);
			}
		}
	}

	@Override
	public Bitmap getBitmapFromCache(final String key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("Key cannot be null");
		}

		Bitmap bitmap = null;
		if (mDiskCache != null)
		{
			bitmap = mDiskCache.get(key);
		}

		return bitmap;
	}

	@Override
	public void removeBitmapFromCache(final String key)
	{
		throw new UnsupportedOperationException("DiskImageCache.removeBitmapFromCache not supported");
	}

	@Override
	public boolean hasBitmap(final String key)
	{
		boolean founded = false;
		if (mDiskCache != null)
		{
			founded = mDiskCache.containsKey(key);
		}

		return founded;
	}
}
