package com.arellomobile.android.anlibsupport.imagecache;

/**
 * An Exception is thrown when an image cannot be retrieved because it is invalid (Malformed). This is to provide additional
 * details regarding the Exception.
 *
 */
public class InvalidImageException extends ImageCacheException {
    /**
     * ImageLoaderWorker raises this when a load completes with a null bitmap. Every constructor
     * passes straight to the superclass.
     */
    public InvalidImageException () {
        super();
    }

    public InvalidImageException (String detailMessage, Throwable throwable){
        super(detailMessage, throwable);
    }

    public InvalidImageException (String detailMessage){
        super(detailMessage);
    }

    public InvalidImageException (Throwable throwable) {
        super(throwable);
    }
}
