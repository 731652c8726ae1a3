package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

/**
 *
 * Класс отображения компонента содержащего изображение
 * в отличии от {@link ImageProcessor} отображает уже сам Bitmap
 */
public interface ImageDisplayer {

    /**
     * Отображение изображения
	 * @param bitmap битмап который нужно отобразить
     * @throws ImageDisplayException
     */
    public void displayBitmap(Bitmap bitmap) throws ImageDisplayException;
}
