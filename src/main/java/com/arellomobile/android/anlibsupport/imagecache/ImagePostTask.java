package com.arellomobile.android.anlibsupport.imagecache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

/**
 * This is a helper {@link AsyncTask} that can be used to process a bitmap on a background
 * thread. Use {@link #execute()} to run the process. Implemented
 * {@link ImagePostProcessor#processBitmap(String, Bitmap)} to handle the task when executed. 
 *
 */
public class ImagePostTask extends AsyncTask<Void, Void, Void>{

    private static final String THREAD_NAME = "ImagePostProcess";
    private static final String COMPLETE_THREAD_NAME = "Complete";
	private final String mUrl;
	private Bitmap mBitmap;
	private ImagePostProcessor mImagePostProcessor;

    /**
     * Creates a new {@link ImagePostTask}.
     * @param url The url of the image
     * @param bitmap The bitmap being saved. Can be null
     * @param imagePostProcessor The {@link ImagePostProcessor} to use. Cannot be null.
     */
    public ImagePostTask(String url, Bitmap bitmap, ImagePostProcessor imagePostProcessor){
        // The url and the bitmap may be null. Only the processor is required.
        if (imagePostProcessor == null) { throw new IllegalArgumentException("ImagePostProcessor cannot be null"); }

    	this.mUrl = url;
		this.mBitmap = bitmap;
        this.mImagePostProcessor = imagePostProcessor;
    }
	
	/**
	 * The processor runs once on a worker thread. The processor and bitmap references are then
	 * dropped, so a finished task keeps neither reachable, and the thread name marks completion.
	 */
	@Override
	protected final Void doInBackground(Void... params) {
        //Set the name of the thread
        Thread.currentThread().setName(THREAD_NAME);

        //Process bitmap
        mImagePostProcessor.processBitmap(mUrl, mBitmap);

        //Clean up
        mImagePostProcessor = null;
        mBitmap = null;
        Thread.currentThread().setName(new StringBuilder().append(THREAD_NAME).append(" ").append(COMPLETE_THREAD_NAME).toString());
        return null;
	}

    /**
     * Executes the process
     */
    @SuppressLint("NewApi")
    public void execute() {
        // From Honeycomb on, a plain execute runs tasks one at a time. The thread pool executor is
        // requested explicitly so post-processing can run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            execute((Void) null);
        }
    }
}
