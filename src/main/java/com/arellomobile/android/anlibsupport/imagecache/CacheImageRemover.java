/*
 * Post-processing step that removes the entry under the key from the given cache; the bitmap it is
 * handed is not used.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

public class CacheImageRemover implements ImagePostProcessor
{
	private final ImageCache mImageCache;

	public CacheImageRemover(final ImageCache imageCache)
	{
		if (imageCache == null)
		{
			throw new IllegalArgumentException("ImageCache cannot be null");
		}
		mImageCache = imageCache;
	}

	@Override
	public void processBitmap(final String key, final Bitmap bitmap)
	{
		mImageCache.removeBitmapFromCache(key);
	}
}
