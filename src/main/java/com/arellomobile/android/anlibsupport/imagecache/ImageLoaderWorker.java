/*
 * Loads an image through the activity's async loader registered under the intent's id. loadImage
 * reuses an existing ImageAsyncLoader whose key equals the intent's url. If that key differs it
 * hands off to reloadImage, and if no such loader exists it creates one. Every path attaches a
 * fresh ImageCallbackWrapper. That wrapper has the loader display the result, forwards events to
 * the optional ready listener, and destroys the loader when no bitmap arrives or display fails.
 * The activity is held weakly, so loading and result handling do nothing once it has been
 * collected.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

import com.arellomobile.android.anlibsupport.async.AbsAsyncLoader;
import com.arellomobile.android.anlibsupport.async.AsyncActivity;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.ref.WeakReference;

public class ImageLoaderWorker implements ImageWorker {

    private static final String TAG = "ImageLoaderWorker";
    private static final String IMAGE_LOAD_THREAD_NAME = "ImageLoad";

    /**
     * Weak so a pending load does not keep the activity alive; it is read through get() and
     * null-checked at each use.
     */
    private final WeakReference<AsyncActivity> mActivity;
    private final ImageIntent mIntent;
    private final AbsAsyncLoader.LoaderListener mImageReadyListener;
    private final OnImageWorkListener mImageWorkListener;

    public ImageLoaderWorker(AsyncActivity activity, ImageIntent intent) {
        this(activity, intent, null, null);
    }

    public ImageLoaderWorker(AsyncActivity activity, ImageIntent intent, AbsAsyncLoader.LoaderListener imageReadyListener) {
        this(activity, intent, imageReadyListener, null);
    }

    /**
     * Both listeners may be null; every use of either is guarded by a null check.
     */
    public ImageLoaderWorker(AsyncActivity activity, ImageIntent intent, AbsAsyncLoader.LoaderListener imageReadyListener, OnImageWorkListener imageWorkListener) {
        if (activity == null) {
            throw new IllegalArgumentException("AsyncActivity cannot be null");
        }
        if (intent == null) {
            throw new IllegalArgumentException("ImageIntent cannot be null");
        }
        this.mIntent = intent;
        this.mActivity = new WeakReference<AsyncActivity>(activity);
        this.mImageWorkListener = imageWorkListener;
        this.mImageReadyListener = imageReadyListener;
    }

    @Override
    public void loadImage() {
        AsyncActivity activity = mActivity.get();
        if (activity != null) {
            // A loader may already be registered under this id; only an ImageAsyncLoader whose key
            // matches the current url is reused.
            AbsAsyncLoader<?> loader = activity.getAsyncLoader(mIntent.getId());
            if (loader != null && loader instanceof ImageAsyncLoader) {
                ImageAsyncLoader imageLoader = (ImageAsyncLoader) loader;
                if (imageLoader.getKey().equals(mIntent.getUrl())) {
                    // No new loader is supplied here because a matching one already exists under
                    // this id; only a fresh wrapper is passed.
                    activity.initAsyncLoader(mIntent.getId(), null, new ImageCallbackWrapper());
                } else {
                    SysLog.wf(TAG, "Url for Image different - reloading");
                    // The id now belongs to a loader for another url, whose result would be the
                    // wrong image, so a new loader is started instead.
                    reloadImage();
                }
            } else {
                activity.initAsyncLoader(mIntent.getId(), new ImageAsyncLoader(activity, IMAGE_LOAD_THREAD_NAME, mIntent, mImageWorkListener), new ImageCallbackWrapper());
            }
        }
    }

    @Override
    public void reloadImage() {
        AsyncActivity activity = mActivity.get();
        if (activity != null) {
            // Always builds a new ImageAsyncLoader, whether or not one is already registered under
            // the id.
            activity.restartAsyncLoader(mIntent.getId(), new ImageAsyncLoader(activity, IMAGE_LOAD_THREAD_NAME, mIntent, mImageWorkListener), new ImageCallbackWrapper());
        }
    }

    private class ImageCallbackWrapper implements AbsAsyncLoader.LoaderListener {
        @Override
        public void onTaskStart(int id) {
            if (mImageReadyListener != null) {
                mImageReadyListener.onTaskStart(id);
            }
        }

        @Override
        public void onTaskComplete(int id, Object data) {
            SysLog.vf(TAG, "onTaskComplete");
            // Assumes the loader delivers a Bitmap or null; any other type would throw
            // ClassCastException here.
            Bitmap resultBitmap = (Bitmap) data;

            AsyncActivity activity = mActivity.get();
            if (activity != null) {
                // Display goes through whatever loader is currently under the id; if it is missing
                // or not an ImageAsyncLoader, nothing is displayed but the listener steps below
                // still run.
                AbsAsyncLoader<?> loader = activity.getAsyncLoader(mIntent.getId());
                ImageCacheException displayException = null;
                if (loader != null && loader instanceof ImageAsyncLoader) {
                    try {
                        ((ImageAsyncLoader) loader).doDisplay(resultBitmap, mIntent);
                    } catch (ImageDisplayException e) {
                        SysLog.df(TAG, "Could not display image", e);
                        displayException = e;
                    }
                }
                // The ready listener hears onTaskComplete only for non-null data, even when
                // display threw, so it can receive onTaskComplete followed by onTaskFail.
                if (mImageReadyListener != null && data != null) {
                    mImageReadyListener.onTaskComplete(id, data);
                }

                // Example: a null bitmap with no display error sends an InvalidImageException to
                // onTaskFail, while a display error sends that ImageDisplayException instead.
                if (resultBitmap == null || displayException != null) {
                    if (displayException == null) {
                        displayException = new InvalidImageException();
                    }
                    onTaskFail(id, displayException);
                }
            }
        }

        @Override
        public void onTaskFail(int id, Exception e) {
            if (mImageReadyListener != null) {
                mImageReadyListener.onTaskFail(id, e);
            }

            AsyncActivity activity = mActivity.get();
            //if we did not retrieve image - we destroy loader as it will not do much
            if (activity != null) {
                SysLog.df(TAG, "No image retrieved - destroing loader");
                // This runs both for failures reported by the loader and for those raised from
                // onTaskComplete above.
                activity.destroyAsyncLoader(id);
            }
        }

        @Override
        public void onTaskDestroy(int id) {
            if (mImageReadyListener != null) {
                mImageReadyListener.onTaskDestroy(id);
            }
        }
    }
}
