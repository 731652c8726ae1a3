package com.arellomobile.android.anlibsupport.imagecache;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.R;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.ref.WeakReference;

/**
 *
 * Фасад загрузчика
 */
public abstract class ImageFacade {
	
	private static final String TAG = "ImageFacade";
	
	/**
	 * Width and height are only used when mResize is true.
	 */
	protected int mWidth, mHeight;
	protected boolean mResize;
	/**
	 * Held weakly. Callers must check get(), since the animation may already be collected.
	 */
	protected WeakReference<Animation> mAnim;
	/**
	 * mReload is set by the reload methods before they delegate. Subclasses read it to choose
	 * reload over load.
	 */
	protected boolean mHide, mShow, mReload;
	/**
	 * When mHide is true, this is View.GONE or View.INVISIBLE, as enforced by setHideOnStart.
	 */
	protected int mVis;

	protected ImageCache mMemCache;  
	protected ImageCache mDiskCache;  

	// Флаги для сохранения
	public final static int FLAG_NOT_WRITE_DISK = 0x0001;
	/**
	 * Each flag is a separate bit, so they combine with |. For example, FLAG_NOT_WRITE_DISK |
	 * FLAG_NOT_READ_DISK = 0x0005 leaves the disk cache out of both chains.
	 */
	public final static int FLAG_NOT_WRITE_MEM = 0x0002;
	// Флаги для чтения
	public final static int FLAG_NOT_READ_DISK = 0x0004;
	public final static int FLAG_NOT_READ_MEM = 0x0008;
	public final static int FLAG_NOT_READ_INTERNET = 0x0010;
	// Не брать аппаратные хранилища
	public final static int FLAG_NOT_GET_MEM_FROM_APP = 0x0020;
	/**
	 * These only stop ImageLoader from taking caches from the Application. A cache already set
	 * stays in use.
	 */
	public final static int FLAG_NOT_GET_DISK_FROM_APP = 0x0040;
	
	/**
	 * Устанавливает параметры для спец ресайза
	 * @param resize Надо или нет
	 * @param width ширина
	 * @param height высота
	 */
	public void setResize(boolean resize, int width, int height) {
		// Sizes are checked only when resizing is requested. With resize false, any values are
		// stored.
		if (resize && 
			(width <= 0 || height <= 0)) { 
			throw new IllegalArgumentException("Width and Height must be > 0");
		}
		
		mResize = resize;
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * Задает анимацию для появления картинки
	 * @param anim анимация
	 */
	public void setAnimation(Animation anim) {
		// A weak reference, so the facade does not keep the animation alive.
		mAnim = new WeakReference<Animation>(anim);
	}
	
	/**
	 * Надо ли скрывать вьюху в начале
	 * @param hide скрывать
	 * @param vis View.VISIBILITY
	 */
	public void setHideOnStart(boolean hide, int vis) {
		// The visibility value is checked only when hiding is requested.
		if (hide && 
			vis != View.GONE &&
			vis != View.INVISIBLE) {
			throw new IllegalArgumentException("Visibility can be only" +
											   " Gone & Invisible");
		}
		
		mHide = hide;
		mVis = vis;
	}
	
	/**
	 * Надо ли показывать вьюху в конце
	 * @param show показывать
	 */
	public void setShowOnReady(boolean show) {
		mShow = show;
	}

	/*
	 * Для задания событий кеширования
	 */
	public void setMemImageCache(ImageCache nCache) {
		mMemCache = nCache;
	}

	public void setDiskImageCache(ImageCache nCache) {
		mDiskCache = nCache;
	}

	/**
	 * Загрузка картинки из сети
	 * с кешированием
	 * @param view вьюха в которой ее показывать
	 * @param key ключ в кеше
	 * @param resId id второй картинки
	 * @param flags дополнительные флаги
	 */
	public void reloadImage(ImageView view, String key, int resId, int flags) {
		// Set before delegating, because the load path reads mReload to pick reload.
		mReload = true;
		loadImage(view, key, resId, flags);
	}

	/**
	 * Загрузка картинки из сети
	 * с кешированием
	 * @param view вьюха в которой ее показывать
	 * @param progress вьюха в которой показывается прогресс загрузки
	 * @param key ключ в кеше
	 * @param resId id второй картинки
	 * @param flags дополнительные флаги
	 */
	public void reloadImage(ImageView view, View progress, String key, int resId, int flags) {
		mReload = true;
		loadImage(view, progress, key, resId, flags);
	}

	/**
	 * Загрузка с интрнета с кешированием ссылки на фон
	 * @param view View to load image
	 * @param key url тоже самое что и в loadImage
	 * @param resId id картинки на всякий случай
	 * @param flags дополнительные флаги
	 */
	public void reloadBackground(View view, String key, int resId, int flags) {
		mReload = true;
		loadBackground(view, key, resId, flags);
	}

	/**
	 * Создание класса задающего цепочку загрузчиков
	 * @param flags дополнительные флаги
	 * @param retriever готовый класс
	 */
	protected void makeRetriever(final int flags, final MacroImageRetriever retriever) {
		//// Задаем загружатели
		// Чтение с памяти
		if ((flags & FLAG_NOT_READ_MEM) == 0) {
			// Retrievers are added in the order memory, disk, internet. A missing cache is only
			// logged and that step is left out.
			if (mMemCache != null) {
				retriever.addImageRetriever(new CacheImageRetriever(mMemCache));
			} else {
				SysLog.wf(TAG, "Mem cache - null");
			}
		}
		
		// Чтение с диска
		if ((flags & FLAG_NOT_READ_DISK) == 0) {
			if (mDiskCache != null) {
				retriever.addImageRetriever(new CacheImageRetriever(mDiskCache));
			} else {
				SysLog.wf(TAG, "Disk cache - null");
			}
		}
		
		// Чтение с интернета
		if ((flags & FLAG_NOT_READ_INTERNET) == 0) {
			// The internet retriever needs no cache, so only the flag can leave it out.
			retriever.addImageRetriever(new InternetImageRetriever());
		}
	}
	
	/**
	 * Создает класс для задания ресайза картинки
	 * @param processor готовый класс
	 */
	protected void makeProcessor(final MacroImageProcessor processor) {															
		// Ресайз
		if (mResize) {
			// Added only after setResize(true, ...). Otherwise the processor chain stays empty.
			processor.addImageProcessor(new ImageResizer(mWidth, mHeight));
		}
	}
	
	/**
	 * Создает класс задающий события что делать с загруженным
	 * @param flags дополнительные флаги
	 * @param processor готовый класс
	 */
	protected void makeSaver(final int flags, final MacroImagePostProcessor processor) {
		// Сохранение в память
		if ((flags & FLAG_NOT_WRITE_MEM) == 0) {
			if (mMemCache != null) {
				// Savers are added memory first, then disk. Write flags work independently of read
				// flags.
				processor.addImagePostProcessor(new CacheImageSaver(mMemCache));
			} else {
				SysLog.wf(TAG, "Mem cache - null");
			}
		}
		
		// Сохранение на диск
		if ((flags & FLAG_NOT_WRITE_DISK) == 0) {
			if (mDiskCache != null) {
				processor.addImagePostProcessor(new CacheImageSaver(mDiskCache));
			} else {
				SysLog.wf(TAG, "Disk cache - null");
			}
		}
	}

	/**
	 * Reuses the intent stored in the view's tag. Repeated loads into the same view update one
	 * intent instead of creating a new one.
	 */
	protected ImageIntent processView(View view, String key, final int resId, 
			MacroImageRetriever retriever,
			MacroImageProcessor processor,
			MacroImagePostProcessor saver,
			ImageDisplayer disp) {
		// Поиск его автоматически
		ImageIntent intent = (ImageIntent)view.getTag(R.id.intent_tag);
		
		intent = processIntent(key, resId, retriever, processor, saver,
				disp, intent);
		
		view.setTag(R.id.intent_tag, intent);
		
		return intent;
	}

	private ImageIntent processIntent(String key, final int resId,
			MacroImageRetriever retriever, MacroImageProcessor processor,
			MacroImagePostProcessor saver, ImageDisplayer disp,
			ImageIntent intent) {
		// Не найден, создаем сами 
		if (intent == null) {
			// The ImageIntent constructor rejects a null or empty key, and setUrl does the same in
			// the other branch.
			intent = new ImageIntent(resId, key, retriever, processor, disp, saver);
		}
		// Если найден возможно разные коды
		else {
			// Сравниваем что лучше
			if (intent.getId() != resId) {
				SysLog.wf(TAG, "Changing ImageIntent.Id");
				// The latest resId always wins.
				intent.setId(resId);
			}
			// Проставляем новые значения
			intent.setUrl(key);
			// Every collaborator is replaced on each call, so a reused view never keeps the
			// previous chains.
			intent.setImageDisplayer(disp);
			intent.setImageProcessor(processor);
			intent.setImageRetriever(retriever);
			intent.setImagePostProcessor(saver);
		}
		return intent;
	}

	/**
	 * Создаем и устанавливаем классы обработки
	 * @param view View к которой привязываем все это
	 * @param key Ключ в кеше
	 * @param resId ресурс аналог
	 * @param flags Дополнительные флаги
	 * @return ImageIntent нужный для дальнейшей работы с классом
	 */
	protected ImageIntent processInit(View view, String key, final int resId, int flags, ImageDisplayer disp) {
		ImageIntent intent;
		// Классы которые задают цепочки вызовов
		MacroImageRetriever retriever = new MacroImageRetriever();
		// Fresh chains are built on every call and are not shared between loads.
		MacroImageProcessor processor = new MacroImageProcessor();
		MacroImagePostProcessor saver = new MacroImagePostProcessor();

		makeRetriever(flags, retriever);
		makeProcessor(processor);
		makeSaver(flags, saver);

		// Если View не задана принудительно создаем ImageIntent
		if (view != null) {
			intent = processView(view, key, resId, retriever, processor,
					saver, disp);
		} else {
			// With no view, a new intent is built and stored nowhere.
			intent = processIntent(key, resId, retriever, processor, saver, disp, null);
		}
		
		// Hiding happens only after the intent is ready, and only when a view exists.
		if (mHide && view != null) {
			view.setVisibility(mVis);
		}
		
		return intent;
	}
	
	/**
	 * Выводнику всех данных о задаваемых настройках
	 * @return String
	 */
	protected String dump() {
		final StringBuilder builder = new StringBuilder();
		// Size is printed only when both values are positive.
		if (mWidth > 0 && mHeight > 0) {
			builder.append("width: ").append(mWidth);
			builder.append("height: ").append(mHeight);
		}
		builder.append("show: ").append(mShow);
		builder.append("hide: ").append(mHide);
		if (mAnim != null && mAnim.get() != null) {
			builder.append("anim: set");
		}
		return builder.toString();
	}

	/**
	 * Предзагрузчик загружает нужную картинку в память
	 * но не выводит ее
	 *
	 * @param key Ключ по которому ее искать в кеше
	 * @param resId задающий аналог по сути и есть ключ
	 * @param flags Дополнительные флаги
	 */
	public abstract void preloadImage(String key, final int resId, int flags);

	/**
	 * Загрузка картинки из сети
	 * с кешированием
	 * @param view вьюха в которой ее показывать
	 * @param key ключ в кеше
	 * @param resId id второй картинки
	 * @param flags дополнительные флаги
	 */
	public abstract void loadImage(ImageView view, String key, int resId, int flags);
	
	/**
	 * Загрузка картинки из сети
	 * с кешированием
	 * @param view вьюха в которой ее показывать
	 * @param progress вьюха в которой показывается прогресс загрузки
	 * @param key ключ в кеше
	 * @param resId id второй картинки
	 * @param flags дополнительные флаги
	 */
	public abstract void loadImage(ImageView view, View progress, String key, int resId, int flags);
	
	/**
	 * Загрузка с интрнета с кешированием ссылки на фон
	 * @param view View to load image
	 * @param key url тоже самое что и в loadImage
	 * @param resId id картинки на всякий случай
	 * @param flags дополнительные флаги
	 */
	public abstract void loadBackground(View view, String key, int resId, int flags);

	/**
	 * И это все ложим в View чтобы не тащить к адаптеру
	 * Получение интета для bg
	 * @param view Вью
	 * @param key URL
	 * @param resId Id аналог для ключей
	 * @param flags Доп опции
	 * @return ImageIntent
	 */
	public abstract ImageIntent getIntentForBackground(View view, String key, final int resId, int flags);

	/**
	 * Получение интета для imageview
	 * @param view Вью
	 * @param key URL
	 * @param resId Id аналог для ключей
	 * @param flags Доп опции
	 * @return ImageIntent
	 */
	public abstract ImageIntent getIntentForImage(ImageView view, String key, final int resId, int flags);

	/**
	 * То же что и предыдущий только прогресс вьюха тоже нужна
	 * @param view Вью
	 * @param progressBar Progress
	 * @param key URL
	 * @param resId Id аналог для ключей
	 * @param flags Доп опции
	 * @return ImageIntent
	 */
	public abstract ImageIntent getIntentForImage(ImageView view, View progressBar, String key, int resId, int flags);

}
