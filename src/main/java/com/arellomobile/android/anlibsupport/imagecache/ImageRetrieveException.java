package com.arellomobile.android.anlibsupport.imagecache;

/**
 * An Exception is thrown when an image cannot be retrieved. This is to provide additional
 * details regarding the Exception.
 *
 */
public class ImageRetrieveException extends ImageCacheException {
    /**
     * Signals a failed retrieval. Every constructor passes straight to the superclass.
     */
    public ImageRetrieveException () {
        super();
    }

    public ImageRetrieveException (String detailMessage, Throwable throwable){
        super(detailMessage, throwable);
    }

    public ImageRetrieveException (String detailMessage){
        super(detailMessage);
    }

    public ImageRetrieveException (Throwable throwable) {
        super(throwable);
    }
}
