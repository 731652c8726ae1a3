package com.arellomobile.android.anlibsupport.imagecache;

import android.view.View;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.app.DiskImageCacheApplication;
import com.arellomobile.android.anlibsupport.app.MemImageCacheApplication;
import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.async.AsyncActivity;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.ref.WeakReference;

/**
 *
 * Класс для
 * видимого пользователем отображения изображений
 */
public class ImageLoader extends ImageFacade {

	/**
	 * Tag used for every log line written by this loader.
	 */
	private static final String TAG = "ImageLoader";

	/** Activity к которой все это принадлежит */
	private final WeakReference<AsyncActivity> mActivity;

	/** Слушатель по окончании загрузки */
	private final WeakReference<AbsAsyncLoader.LoaderListener> mImageReadyListener;

	/** Слушаем что и как загружается */
	private final WeakReference<OnImageWorkListener> mImageWorkListener;

	/**
	 * Конструктор
	 * @param activity напрявляемое активити на котором все отображается, не null
	 */
	public ImageLoader(AsyncActivity activity) {
		this(activity, null, null);
	}

	/**
	 * Определяем LoaderListener который будет слушаться
	 * @param activity Активити
	 * @param listener LoaderListener
	 */
	public ImageLoader(AsyncActivity activity, AbsAsyncLoader.LoaderListener listener) {
		this(activity, listener, null);
	}

	/**
	 * Определяем LoaderListener который будет слушаться
	 * @param activity Активити
	 * @param listener LoaderListener
	 * @param workListener OnImageWorkListener
	 */
	public ImageLoader(AsyncActivity activity,
					   AbsAsyncLoader.LoaderListener listener,
					   OnImageWorkListener workListener) {
		// Only the construction-time value is checked. The weak reference may later return null.
		if (activity == null) {
			throw new IllegalArgumentException("AsyncActivity cannot be null");
		}

		// A null listener is allowed. get() then returns null, and that null is passed on to the
		// worker.
		mImageReadyListener = new WeakReference<AbsAsyncLoader.LoaderListener>(listener);
		mImageWorkListener = new WeakReference<OnImageWorkListener>(workListener);
		// Held weakly so the loader does not keep a finished activity alive.
		mActivity = new WeakReference<AsyncActivity>(activity);
	}

	/**
	 * Getting Intent without loading
	 * Intent for ImageView object
	 * @see ImageIntent
	 * @param view ImageView
	 * @param key Restore key
	 * @param resId Restore Res id
	 * @param flags predefined flags
	 * @return ImageIntent
	 */
	@Override
	public ImageIntent getIntentForImage(ImageView view,
										 String key, final int resId,
										 int flags) {
		return getIntentForImage(view, null, key, resId, flags);
	}

	@Override
	public ImageIntent getIntentForBackground(View view,
											  String key, final int resId,
											  int flags) {
		// Нужен специлайзед реализации ImageDisplayer для фона
		final ImageDisplayer disp = new BackgroundDisplayer(view);
		return prepareIntent(view, key, resId, flags, disp);
	}
	@Override
	public ImageIntent getIntentForImage(ImageView view,
												View progress,
												String key,
												final int resId,
												int flags) {
		// Нужен специлайзед реализации ImageDisplayerToReflect...
		ImageDisplayer disp;
		// If the animation was already collected, get() returns null, which behaves the same as
		// having no animation.
		if (mAnim != null) {
			disp = new ImageViewDisplayer(view, progress, mAnim.get(), mShow);
		} else {
			disp = new ImageViewDisplayer(view, progress, null, mShow);
		}
		
		return prepareIntent(view, key, resId, flags, disp);
	}

	/**
	 * Загрузчик загружает нужную картинку в память
	 * но не выводит ее
	 *
	 * @param key Ключ по которому ее искать в кеше
	 * @param resId задающий аналог по сути и есть ключ
	 * @param flags
	 */
	@Override
	public void preloadImage(String key, int resId, int flags) {
		SysLog.df(TAG, "preloadImage\n" + dump());

		// No view and no displayer: the intent is not stored in a tag and nothing is shown, but
		// the usual cache and save chains are still built.
		final ImageIntent intent = prepareIntent(null, key, resId, flags, null);
		performLoad(intent);
	}

	/**
	 * Загрузчик с ViewImage
	 * @param view ImageVoew in which image will be displayed
	 * @param key Restore key
	 * @param resId Restore Res id
	 * @param flags predefined flags
	 */
	@Override
	public void loadImage(ImageView view, String key, int resId, int flags) {
		SysLog.df(TAG, "loadImage\n" + dump());

		loadImage(view, null, key, resId, flags);
	}
	
	/**
	 * Загрузчик с LoadProgress прогресс бар
	 * @param view Image view
	 * @param progressBar Load progress bar
	 * @param key Restore key
	 * @param resId Restore Res id
	 * @param flags predefined flags
	 */
	@Override
	public void loadImage(ImageView view, View progressBar, String key, int resId, int flags) {
		SysLog.df(TAG, "loadImage\n" + dump());

		// Нужен специлайзед реализации ImageDisplayerToReflect...
		ImageDisplayer disp;
		if (mAnim != null) {
			disp = new ImageViewDisplayer(view, progressBar, mAnim.get(), mShow);
		} else {
			disp = new ImageViewDisplayer(view, progressBar, null, mShow);
		}
		
		final ImageIntent intent = prepareIntent(view, key, resId, flags, disp);
		performLoad(intent);
	}

	/**
	 * Loads image using cache from cache or from web and then sets on background of any view
	 *
	 * @param view   View to load image
     * @param key    image url (also used loadImage method)
     * @param resId  image id (just key like in image loader)
     * @param flags  extra flags
     */
	@Override
	public void loadBackground(View view, String key, int resId, int flags) {
		SysLog.df(TAG, "loadBackground\n" + dump());
        // Нужен специлайзед реализации ImageDisplayer для фона
		final ImageDisplayer disp = new BackgroundDisplayer(view);
		final ImageIntent intent = prepareIntent(view, key, resId, flags, disp);
		performLoad(intent);
	}

	/**
	 * Подготовка загрузки
	 * @param view View which will be showed image
	 * @param key url as key
	 * @param resId res id as alternative key
	 * @param flags some addition flags
	 * @param disp specified image displayer (ex View)
	 * @return ImageIntent
	 */
	private ImageIntent prepareIntent(View view,
									  String key, final int resId,
									  int flags,
									  ImageDisplayer disp) {
		//// В начале проверки
		// Перепроверяем принадлежность Cache классам
		AsyncActivity cActivity = mActivity.get();
		// The Application's memory cache is fetched only while the field is still null. Once set,
		// it is kept for later calls regardless of flags.
		if (mMemCache == null &&
			(flags & FLAG_NOT_GET_MEM_FROM_APP) == 0 &&
			cActivity != null &&
			cActivity.getApplication() instanceof MemImageCacheApplication) {
			//Для кеша в памяти
			// Каст к нашему апликейшену
			MemImageCacheApplication mApp = (MemImageCacheApplication )
						cActivity.getApplication();
			// Получаем настоящий mMemCache
			mMemCache = mApp.getMemImageCache();
		}
		// The same lazy fill for the disk cache. When the activity is gone, both caches stay unset
		// and their steps are only logged.
		if (mDiskCache == null && 
			(flags & FLAG_NOT_GET_DISK_FROM_APP) == 0 &&
			cActivity != null &&
			cActivity.getApplication() instanceof DiskImageCacheApplication) {
			// Для кеша на диске
			// Каст к нашему апликейшену
			DiskImageCacheApplication dApp = (DiskImageCacheApplication )
						cActivity.getApplication(); 
			// Получаем настоящий mDiskCache
			mDiskCache = dApp.getDiskImageCache();
		}
		
		// Caches must be resolved before this call, because processInit builds the retriever and
		// saver chains from them.
		return processInit(view, key, resId, flags, disp);
	}
	
	/**
	 * Запуск загрузки
	 * @param intent
	 */
	private void performLoad(ImageIntent intent) {
		// When the activity has been collected, no load starts and no error is reported.
		final AsyncActivity activity = mActivity.get();
		if (activity != null) {
			ImageLoaderWorker worker = new ImageLoaderWorker(activity,
					intent,
					mImageReadyListener.get(), 
					mImageWorkListener.get());
			// mReload decides between reloadImage and loadImage on the worker.
			if (mReload) {
				worker.reloadImage();
			} else {
				worker.loadImage();
			}	
		}
	}
}
