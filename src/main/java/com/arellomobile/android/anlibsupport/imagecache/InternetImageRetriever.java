package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This retrieves a bitmap from the internet using {@link HttpURLConnection}.
 * 
 *
 */
public class InternetImageRetriever implements ImageRetriever {

	private static final String TAG = "InternetImageRetriever";

	public InternetImageRetriever(){}

	@Override
	public Bitmap retrieveImage(String url) {
		return downloadBitmap(url);
	}

    /**
     * Downloads the specified image from the Internet and decodes it into a {@link Bitmap}.
     * Returns null if an error occurs.
     *
     * @param url The URL of the image to download.
     */
    private static Bitmap downloadBitmap(String url) {
    	Utils.disableConnectionReuseIfNecessary();
    	Bitmap bitmap = null;
    	HttpURLConnection urlConnection = null;
    	try {
    		final URL uUrl = new URL(url);
    		urlConnection = (HttpURLConnection) uUrl.openConnection();
    		// The response is read through an 8192-byte buffer.
    		InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
    		// decodeStream returns null for data it cannot decode. That null is returned the same
    		// way as an IOException result.
    		bitmap = BitmapFactory.decodeStream(in);
    		
    		if (bitmap != null) {
    			SysLog.df(TAG, "Downloaded bitmap: " + url);
    		}
    		return bitmap;
    	} catch (final IOException e) {
            SysLog.ef(TAG, "Could not download bitmap", e);
    	} finally {
    		// The connection is disconnected on success and on failure.
    		if(urlConnection != null) urlConnection.disconnect();
    	}
    	return null;
    }
}
