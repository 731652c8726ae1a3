package com.arellomobile.android.anlibsupport.imagecache;

import android.text.TextUtils;

/**
 *
 * Класс определяющий содержание кеша
 */
public class ImageIntent {

    /**
     * Never null or empty. This is enforced by the constructor and setUrl, and the value also
     * serves as the cache key.
     */
    private String mUrl;
    private ImageRetriever mImageRetriever;
    private ImageProcessor mImageProcessor;
    private ImagePostProcessor mImagePostProc;
    private ImageDisplayer mImageDisplayer;
    private int mId;

    /**
     * Конструктор
     *
     * @param id            номер задачи на время выполнения
     * @param url           уникальный идентификатор задачи для кеша, используется как ключ в кеше
     * @param imageRetriever    процессор зазребки изображения
     * @param imageProcessor    процессор изображения
     * @param imageDisplayer    процессор отображения изображения
     * @param imagePostProc     дополнительный процессор изображения (например, для передачи по сети)
     */
    public ImageIntent(int id,
                       String url,
                       ImageRetriever imageRetriever,
                       ImageProcessor imageProcessor,
                       ImageDisplayer imageDisplayer,
                       ImagePostProcessor imagePostProc) {

        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url cannot be null or empty");
        }
        // The other fields may be null. ImageAsyncLoader checks retriever, processor, displayer
        // and post processor for null before using them.
        mId = id;
        mUrl = url;
        mImageRetriever = imageRetriever;
        mImageProcessor = imageProcessor;
        mImageDisplayer = imageDisplayer;
        mImagePostProc  = imagePostProc;
    }

    /**
     * Получение номера задачи
     * @return ид
     */
    public int getId() {
        return mId;
    }

    /**
     * Получение уникального идентификатора загрузки
     * @return строка url
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Задает новый идентификатор
     * @param url url
     */
    public void setUrl(String url) {
        // Same rule as in the constructor, so an intent can never hold an empty URL.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url cannot be null or empty");
        }
        mUrl = url;
    }

    /**
     * Получение процессора изображения
     * @return процессор
     */
    public ImageProcessor getImageProcessor() {
        return mImageProcessor;
    }

    /**
     * Задает процессор изображения
     * @param imageProcessor новый процессор
     */
    public void setImageProcessor(ImageProcessor imageProcessor) {
        // Accepts null, which disables processing for this intent.
        mImageProcessor = imageProcessor;
    }

    /**
     * Получение процессора загрузки изображения
     * @return процессор
     */
    public ImageRetriever getImageRetriever() {
        return mImageRetriever;
    }

    /**
     * Задает процессор загрузки изображения
     * @param imageRetriever новый процессор
     */
    public void setImageRetriever(ImageRetriever imageRetriever) {
        mImageRetriever = imageRetriever;
    }

    /**
     * Получение процессора отображения изображения
     * @return процессор
     */
    public ImageDisplayer getImageDisplayer() {
        return mImageDisplayer;
    }

    /**
     * Задает процессор отображения изображения
     * @param imageDisplayer новый процессор
     */
    public void setImageDisplayer(ImageDisplayer imageDisplayer) {
        mImageDisplayer = imageDisplayer;
    }

    /**
     * Получение пост процессора
     * @return процессор
     */
    public ImagePostProcessor getImagePostProcessor() {
        return mImagePostProc;
    }

    /**
     * Задает пост процессор
     * @param imageSaver новый пост процессор
     */
    public void setImagePostProcessor(ImagePostProcessor imageSaver) {
        mImagePostProc = imageSaver;
    }

    /**
     * Задает новый идентификатор задачи
     * @param id новый идентификатор
     */
    public void setId(int id) {
        // Ids are not checked for uniqueness. processIntent overwrites the id with the latest
        // resId.
        mId = id;
    }
}
