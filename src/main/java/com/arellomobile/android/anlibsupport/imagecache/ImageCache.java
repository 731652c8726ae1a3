package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 *
 * Интерфейс кеша для работы с различными возможными видами кеша
 */
public interface ImageCache {

    /**
     * Параметры кеша для дисковой версии
     */
    public static class DiskImageCacheParams {
        /**
         * 1024 * 1024 * 5 = 5,242,880 bytes.
         */
        public int diskCacheSize = 1024 * 1024 * 5;  // 5MB
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        /**
         * Passed to Bitmap compression, which takes values from 0 to 100.
         */
        public int compressQuality = 70;

        /**
         * Disk cache is kept between starts by default.
         */
        public boolean clearDiskCacheOnStart = false;
    }

    /**
     * Параметры кеша для memory версии
     */
    public static class MemImageCacheParams {
        /**
         * 1024 * 1024 * 10 = 10,485,760 bytes.
         */
        public int memCacheSize = 1024 * 1024 * 10;  // 10MB
    }

	/**
	 * Добавление Bitmap в память
	 * @param key
	 * @param value
	 */
	public void addBitmapToCache(String key, Bitmap value);

	/**
	 * Чтение Bitmap из памяти
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromCache(String key);

	/**
	 * Проверка существования значения в памяти
	 * @param key
	 * @return
	 */
	public boolean hasBitmap(String key);

	/**
	 * Удаление значения из памяти
	 * @param key
	 */
	public void removeBitmapFromCache(String key);
}
