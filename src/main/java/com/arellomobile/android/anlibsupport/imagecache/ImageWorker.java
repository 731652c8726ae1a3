/*
 * Two entry points that differ only in whether an in-progress loader for the same image is kept or
 * replaced.
 */
package com.arellomobile.android.anlibsupport.imagecache;

public interface ImageWorker {

    /**
     * Loads the image, reusing a loader already working on the same image.
     */
    public void loadImage();

    /**
     * Loads the image again, replacing any loader working on it.
     */
    public void reloadImage();
}
