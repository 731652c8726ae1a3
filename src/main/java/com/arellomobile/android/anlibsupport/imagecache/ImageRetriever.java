package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 * This is the interface used retrieve images and bitmaps from a specific source
 * It provides the means to get an image and covert it to a {@link Bitmap}.
 *
 */
public interface ImageRetriever {
	/**
	 * This is used to retrieve a {@link Bitmap} from a source.
	 * @param url The url of the image to retrieve
	 * @return The {@link Bitmap} retrieved
	 * @throws ImageRetrieveException There was a problem retrieving the image. 
	 * Additional information is provided within the exception.
	 */
	public Bitmap retrieveImage(String url) throws ImageRetrieveException;
}
