package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 * <p>
 * Performs some kind of processing on a {@link Bitmap}. Usually this is done on a background
 * thread and if the requesting {@link AsyncActivity} is destroyed then it should be cancelled. 
 * This is common to long-running processes.
 * </p>
 * 
 */
public abstract class ImageProcessor {
    /**
     * Names the kind of processor; subclasses pass a fixed constant such as ImageResizer.ID. It is
     * not checked for null or uniqueness.
     */
    private final String mId;
    
    /**
     * <p>
     * Creates an {@link ImageProcessor}
     * </p>
     * @param id The id of the processor
     */
    public ImageProcessor(String id){
        // The id is stored as given.
        this.mId = id;
    }
    
    /**
     * @return The ID of the processor
     */
    public String getId(){
        return this.mId;
    }
    
    /**
     * <p>
     * Processes a bitmap. This method should check frequently if the activity making the request still
     * exists. If not, it should cancel the process and throw an {@link ImageProcessException}. 
     * The original bitmap should not be changed. An image should always be returned. The
     * only exception is if an {@link Exception} needs to be thrown or the activity is finishing.
     * In that case return null.
     * </p>
     * @param bitmap The {@link Bitmap} being processed
     * @param imageUrl The url of the image for use in determining how the image should be processed
     * @return The {@link Bitmap} processed
     * @throws ImageProcessException The {@link Bitmap} could not be processed for some reason.
     */
    public abstract Bitmap processBitmap(Bitmap bitmap, String imageUrl) throws ImageProcessException;
}
