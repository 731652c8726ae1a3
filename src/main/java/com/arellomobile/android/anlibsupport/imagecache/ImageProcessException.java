/*
 * Signals a failure while processing an image, as a subtype of ImageCacheException; each
 * constructor only passes its message and cause to the superclass.
 */
package com.arellomobile.android.anlibsupport.imagecache;

/**
 * Exception thrown when an error occurs processing an image
 *
 */
public class ImageProcessException extends ImageCacheException {
    public ImageProcessException () {
        super();
    }

    public ImageProcessException (String detailMessage, Throwable throwable){
        super(detailMessage, throwable);
    }

    public ImageProcessException (String detailMessage){
        super(detailMessage);
    }

    public ImageProcessException (Throwable throwable) {
        super(throwable);
    }
}
