package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 * An interface that fires events before and after each {@link ImageProcessor}
 * is applied to an image.
 *
 */
public interface OnImageWorkListener {

	/**
	 * Called before a bitmap is processed by a processor.
	 * @param displayer All the information necessary to display the image. This can be used to identify 
	 * and make judgment on how to handle the image.
	 * @param bitmap The {@link Bitmap} being processed
	 * @param processor The {@link ImageProcessor} being used
	 * @return Return true to continue with processing chain; false otherwise
	 */
	public boolean onPreImageProcess(ImageIntent displayer, Bitmap bitmap, ImageProcessor processor);

	/**
	 * Called after a bitmap has been processed by a processor.
	 * @param displayer All the information necessary to display the image. This can be used to identify 
	 * and make judgment on how to handle the image.
	 * @param bitmap The {@link Bitmap} returned by the processor
	 * @param processor The {@link ImageProcessor} being used
	 */
	public void onPostImageProcess(ImageIntent displayer, Bitmap bitmap, ImageProcessor processor);
	
}
