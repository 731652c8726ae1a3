package com.arellomobile.android.anlibsupport.imagecache;

/**
 *
 * Исколючение для компонента вывода изображения
 */
public class ImageDisplayException extends ImageCacheException {

    /**
     * Конструктор
     */
    public ImageDisplayException() {
        // A subtype of ImageCacheException, so a handler for the parent also catches display
        // failures.
        super();
    }

    /**
     * Доп конструктор
     * @param detailMessage текстовое описание ошибки
     * @param throwable ошибка
     */
    public ImageDisplayException(String detailMessage, Throwable throwable) {
        // Keeps the underlying cause for the stack trace.
        super(detailMessage, throwable);
    }

    /**
     * Доп конструктор
     * @param detailMessage текстовое описание ошибки
     */
    public ImageDisplayException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Доп конструктор
     * @param throwable ошибка
     */
    public ImageDisplayException(Throwable throwable) {
        super(throwable);
    }
}
