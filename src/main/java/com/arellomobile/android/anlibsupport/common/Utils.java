/*
 * Holds two static helpers: a keep-alive switch for old platforms, and a byte count used to size
 * bitmaps.
 */
package com.arellomobile.android.anlibsupport.common;

import android.graphics.Bitmap;
import android.os.Build;

public class Utils
{
    /**
     * Before Froyo, reusing a kept-alive HttpURLConnection could corrupt the connection pool, so
     * keep-alive is turned off there. Later versions are left as they are.
     */
    public static void disableConnectionReuseIfNecessary()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Size of the bitmap's pixel data in bytes.
     */
    public static int getBitmapSize(Bitmap bitmap)
    {
        // Row stride times the number of rows, padding included. For example, a 100×100 ARGB_8888
        // bitmap has 400-byte rows, so it counts as 40,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
