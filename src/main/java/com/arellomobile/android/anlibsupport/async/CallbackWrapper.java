/*
 * Adapts the support LoaderManager's three callbacks to an AbsAsyncLoader.LoaderListener. The
 * wrapper keeps the loader instance it was given and returns it from onCreateLoader, so the
 * LoaderManager owns and runs that same object. Finished results are posted to the main looper and
 * unpacked there into either a fail call or a complete call.
 */
package com.arellomobile.android.anlibsupport.async;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Turns LoaderManager callbacks into LoaderListener calls: start when the loader is created, then
 * the unwrapped data or the exception the LoaderResult carries, and destroy on reset. Either
 * argument may be null; a null loader is handed to LoaderManager as is and reports no start.
 */
class CallbackWrapper<Result> implements LoaderManager.LoaderCallbacks<LoaderResult<Result>>
{
    private final AbsAsyncLoader.LoaderListener mCallback;

    private final AbsAsyncLoader<Result> mLoader;

    /**
     * Bound to the main looper, so the posted result always reaches the listener on the UI thread,
     * whichever thread built the wrapper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    CallbackWrapper(AbsAsyncLoader.LoaderListener callback, AbsAsyncLoader<Result> loader)
    {
        this.mCallback = callback;
        this.mLoader = loader;
    }

    /**
     * Called only when no loader exists under this id, so reattaching to a running loader reports
     * no new start.
     */
    @Override
    public Loader<LoaderResult<Result>> onCreateLoader(int id, Bundle args)
    {
        if (this.mCallback != null && this.mLoader != null)
        {
            this.mCallback.onTaskStart(id);
        }

        return this.mLoader;
    }

    /**
     * The result is handed on after onLoadFinished returns, since listeners commit fragments (dialogs),
     * which the LoaderManager refuses inside it.
     */
    @Override
    public void onLoadFinished(final Loader<LoaderResult<Result>> loader, final LoaderResult<Result> data)
    {
        if (this.mCallback != null)
        {
            this.mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The exception takes precedence: when one is set, the data is never
                    // delivered, even if it is present.
                    if (data.getException() != null)
                    {
                        mCallback.onTaskFail(loader.getId(), data.getException());
                    }
                    else
                    {
                        mCallback.onTaskComplete(loader.getId(), data.getData());
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Result>> loader)
    {
        if (this.mCallback != null)
        {
            // Reports destroy whether or not a start was ever reported for this id.
            this.mCallback.onTaskDestroy(loader.getId());
        }
    }
}
