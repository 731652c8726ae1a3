package com.arellomobile.android.anlibsupport.imagecache;

/**
 *
 * Исключение для работы с кешом
 */
public class ImageCacheException extends Exception {

    /**
     * Конструктор
     */
    public ImageCacheException() {
        // A checked exception, so doWork and display callers must catch it or declare it.
        super();
    }

    /**
     * Конструктор доп
     * @param detailMessage текстовое описание ошибки
     * @param throwable ошибка
     */
    public ImageCacheException(String detailMessage, Throwable throwable) {
        // Keeps the cause so the chained stack trace is preserved.
        super(detailMessage, throwable);
    }

    /**
     * Конструктор доп
     * @param detailMessage текстовое описание ошибки
     */
    public ImageCacheException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Конструктор доп
     * @param throwable ошибка
     */
    public ImageCacheException(Throwable throwable) {
        super(throwable);
    }
}
