package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * This a class to wrap multiple {@link ImagePostProcessor} and perform them
 * one after another.
 * 
 *
 */
public class MacroImagePostProcessor implements ImagePostProcessor {

    /**
     * Processors run in the order they were added. Duplicates are allowed.
     */
    private final ArrayList<ImagePostProcessor> mPostProcs = new ArrayList<ImagePostProcessor>();

    /**
     * Add an {@link ImagePostProcessor}. This cannot be null or a {@link MacroImagePostProcessor}.
     * @param saver The {@link ImagePostProcessor} to add
     */
    public void addImagePostProcessor(ImagePostProcessor saver) {
    	if (saver == null) {throw new IllegalArgumentException("ImageSaver cannot be null");}
    	// Only a direct instance is rejected.
    	if (saver instanceof MacroImagePostProcessor) {throw new IllegalArgumentException("MacroImageSaver cannot be inside MacroImageSaver");}
    	
        this.mPostProcs.add(saver);
    }

    /**
     * Removed an {@link ImagePostProcessor}.
     * @param saver The {@link ImagePostProcessor} to remove
     */
    public void removeImagePostProcessor(ImagePostProcessor saver){
        this.mPostProcs.remove(saver);
    }
    
	@Override
	public void processBitmap(String key, Bitmap bitmap) {
		// Every processor gets the same key and bitmap. An empty list does nothing, and an
		// exception stops the remaining processors.
		for (ImagePostProcessor postProc : mPostProcs) {
			postProc.processBitmap(key, bitmap);
		}
	}
}
