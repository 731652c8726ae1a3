package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 * Interface for processing a bitmap. Use {@link ImagePostTask} to run 
 * the process in the background. Implement the {@link #processBitmap(String, Bitmap)} to handle the bitmap.
 *
 */
public interface ImagePostProcessor {
	/**
	 * Processes image
	 * @param url Url of the image
	 * @param bitmap {@link Bitmap} of the image
	 */
	public void processBitmap(String url, Bitmap bitmap);
}
