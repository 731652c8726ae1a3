package com.arellomobile.android.anlibsupport.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.logger.SysLog;

/**
 *
 * Класс загрузчика
 */
class ImageAsyncLoader extends AbsAsyncLoader<Bitmap> {

	/**
	 * Tag used for every log line written by this loader.
	 */
	private static final String TAG = "ImageAsyncLoader";

	/**
	 * Taken from the intent's URL once, at construction. doDisplay may later replace mIntent, but
	 * this key stays the same.
	 */
	private final String mKey;
	private Bitmap mBitmap;
	/**
	 * Becomes true after the first doDisplay, so the post task starts at most once per load.
	 * onReset clears it again.
	 */
	private boolean mDoNotPostProcess;
	private ImageIntent mIntent;

	private final OnImageWorkListener mImageWorkListener;

	/**
	 * Доп конструктор с описанием
	 * @param cxt контекст
	 * @param desc описание
	 * @param intent интент
	 * @param imageReadyListener слушатель
	 */
	public ImageAsyncLoader(Context cxt, String desc, ImageIntent intent, OnImageWorkListener imageReadyListener) {
		super(cxt, desc);
		mKey = intent.getUrl();
		mDoNotPostProcess = false;
		mIntent = intent;
		mImageWorkListener = imageReadyListener;
	}

	/**
	 * Конструктор
	 * @param cxt контекст
	 * @param intent интент
	 * @param imageReadyListener слушатель
	 */
	public ImageAsyncLoader(Context cxt, ImageIntent intent, OnImageWorkListener imageReadyListener) {
		super(cxt);
		mKey = intent.getUrl();
		mDoNotPostProcess = false;
		mIntent = intent;
		mImageWorkListener = imageReadyListener;
	}

	/**
	 * Проверяет, загружена ли картинка
	 * @return true, если она уже была загружена ранее
	 */
	@Override
	protected boolean hasData() {
		// A null bitmap counts as "no data", so a failed or empty load is never reported as
		// loaded.
		return mBitmap != null;
	}

	/**
	 * Получение загруженной ранее картинки
	 * @return Bitmap
	 */
	@Override
	protected Bitmap getData() {
		return mBitmap;
	}

	/**
	 * Установка картинки
	 * @param data картинка
	 * @return ранее установленная картинка
	 */
	@Override
	protected Bitmap setData(Bitmap data) {
		// Swaps in the new bitmap and returns the previous one, which is null on the first call.
		Bitmap oldBitmap = mBitmap;
		mBitmap = data;
		return oldBitmap;				
	}

	/**
	 * Освобождения ресурса
	 * @param data освобождаемый ресурс
	 */
	@Override
	protected void releaseData(Bitmap data) {
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Lets a reset loader start its post task again on the next display.
		mDoNotPostProcess = false;
	}
	
    /**
     * Загрузка картинки
     * @return Bitmap
     * @throws ImageCacheException
     */
	@Override
	protected Bitmap doWork() throws ImageCacheException {
		// Stays null if the intent has no retriever or the retriever finds nothing. Processing is
		// then skipped and null is returned.
		Bitmap bitmap = null;

		// Try enum retrievers for get Bitmap
		if (mIntent.getImageRetriever() != null) {
			SysLog.df(TAG, "Retrieving image");
			bitmap = mIntent.getImageRetriever().retrieveImage(mIntent.getUrl());
		}

		// If get Bitmap
		ImageProcessor imageProcessor = mIntent.getImageProcessor();
		// A macro processor gets the listener wired into it instead of being called from here.
		// Only non-macro processors get onPre/onPostImageProcess from this method.
		boolean isMacro = imageProcessor instanceof MacroImageProcessor;
		boolean isWorkListener = mImageWorkListener != null; 
		if (bitmap != null && imageProcessor != null) {
			// Macro wiring below is skipped once the loader is reset or abandoned.
			SysLog.df(TAG, "Processing image");
			// And we have listener (which decide, do process or not)
			// Pass it to Macro processor
			if (isWorkListener && isMacro && !isReset() && !isAbandoned()) {
				SysLog.vf(TAG, "Macro processor passed");
				((MacroImageProcessor)imageProcessor).mIntent = mIntent;
				((MacroImageProcessor)imageProcessor).mImageLoader = this;
				((MacroImageProcessor)imageProcessor).mImageWorkListener = mImageWorkListener;
			}

			// Processing Progress
			// Let's see what user's listener will do with this progress
			boolean doNotInterruptProcess = true;
			// A false return from the listener leaves the bitmap exactly as it was retrieved.
			if (!isMacro && isWorkListener) {
				doNotInterruptProcess = mImageWorkListener.onPreImageProcess(mIntent, bitmap, imageProcessor);
			}
			// If we can
			if (doNotInterruptProcess) {
				SysLog.df(TAG, "Interapting process");
				// The processed result replaces the bitmap. The post callback is skipped if the
				// loader was reset or abandoned while processing ran.
				bitmap = mIntent.getImageProcessor().processBitmap(bitmap, mIntent.getUrl());
				// Register for post Processing									
				if (!isMacro && isWorkListener && !isReset() && !isAbandoned()) {
					mImageWorkListener.onPostImageProcess(mIntent, bitmap, imageProcessor);
				}
			}
		}			
		return bitmap;
	}

	/**
	 * Getting url as key
	 * @return string url
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * If we doesn't need post-process thread
	 * @param bmp Bitmap
	 * @param intent ImageIntent
	 * @throws ImageDisplayException
	 */
	void doDisplay(Bitmap bmp, ImageIntent intent) throws ImageDisplayException {
		SysLog.vf(TAG, "doDisplay");
		
		// The caller's intent replaces the stored one, so the displayer and post processor are
		// read from it.
		mIntent = intent;

		// Display is skipped for reset or abandoned loaders, but the post task check below still
		// runs.
		if (!isAbandoned() && !isReset() && mIntent.getImageDisplayer() != null) {
			SysLog.df(TAG, "Displaying image");
			// Display it 
			mIntent.getImageDisplayer().displayBitmap(bmp);	
		}	
		
		// Start postTask if needed
		if (bmp != null && mIntent.getImagePostProcessor() != null && !mDoNotPostProcess) {
			// Runs only for a non-null bitmap, only with a post processor, and only on the first
			// display since the last reset.
			SysLog.df(TAG, "Starting post task");
			new ImagePostTask(mIntent.getUrl(), bmp, mIntent.getImagePostProcessor()).execute();
		}
		mDoNotPostProcess = true;
	}
}
