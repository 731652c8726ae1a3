package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 * A processor that resizes a bitmap to set dimensions
 *
 */
public class ImageResizer extends ImageProcessor {
    public static final String ID = "ImageResizer";
    private final int mWidth;
    private final int mHeight;
    
    /**
     * Creates an {@link ImageResizer}.
     * @param width The width in pixels to resize the bitmap to. Must be greater than 0.
     * @param height The height in pixels to resize the bitmap to. Must be greater than 0.
     */
    public ImageResizer(int width, int height) {
        super(ID);
        // Zero or negative sizes are rejected at construction, so processBitmap never sees them.
        if (width <= 0 || height <= 0) { throw new IllegalArgumentException("Width and Height cannot be 0 or less"); }
        
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap, String imageUrl) {
        // Scales to exactly the configured size, ignoring aspect ratio and without filtering.
        // Example: a 400x300 image resized to 100x100 comes out as a stretched 100x100.
        return Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
    }
}
