package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.ArrayList;

/**
 * This a class to wrap multiple {@link ImageProcessor} and perform them
 * one after another.
 *
 */
public class MacroImageProcessor extends ImageProcessor {
    public static final String ID = "MacroImageProcessor";

    private final ArrayList<ImageProcessor> mProcessors = new ArrayList<ImageProcessor>();

    private static final String TAG = "MacroImageProcessor";

    /**
     * These three fields serve a single run and are cleared after processBitmap returns normally,
     * so a reused instance does not report to an old listener.
     */
    ImageAsyncLoader mImageLoader;

    OnImageWorkListener mImageWorkListener;

    ImageIntent mIntent;

    /**
     * Creates a {@link MacroImageProcessor}.
     */
    public MacroImageProcessor() {
        super(ID);

    }

    /**
     * Add an {@link ImageProcessor}. This cannot be null or a {@link MacroImageProcessor}.
     *
     * @param processor The {@link ImageProcessor} to add
     */
    public void addImageProcessor(ImageProcessor processor) {
        if (processor == null) {
            throw new IllegalArgumentException("ImageProcessor cannot be null");
        }
        if (processor instanceof MacroImageProcessor) {
            throw new IllegalArgumentException("MacroImageProcessor cannot be inside MacroImageProcessor");
        }

        this.mProcessors.add(processor);
    }

    /**
     * Removed an {@link ImageProcessor}.
     *
     * @param processor The {@link ImageProcessor} to remove
     */
    public void removeImageProcessor(ImageProcessor processor) {
        this.mProcessors.remove(processor);
    }

    @Override
    public Bitmap processBitmap(Bitmap bitmap, String imageUrl) throws ImageProcessException {
        // Liveness is sampled once, before the chain. Without a loader, the listeners always fire.
        boolean alive = true;
        if (mImageLoader != null) {
            alive = !(mImageLoader.isAbandoned() || mImageLoader.isReset());
        }
        for (ImageProcessor processor : mProcessors) {
            // If the loader is abandoned or reset, the listeners are skipped but the processors
            // still run.
            if (mImageWorkListener != null && alive)
                if (!mImageWorkListener.onPreImageProcess(mIntent, bitmap, processor)) {
                    SysLog.df(TAG, "Interrupting process");
                    // Stopping returns the bitmap as processed so far. Example: stopping before
                    // the second of three processors returns the first one's output.
                    break;
                }

            // Each output feeds the next processor. An empty list returns the input unchanged.
            bitmap = processor.processBitmap(bitmap, imageUrl);

            if (mImageWorkListener != null && alive)
                mImageWorkListener.onPostImageProcess(mIntent, bitmap, processor);
        }
        mImageLoader = null;
        mImageWorkListener = null;
        mIntent = null;
        return bitmap;
    }
}
