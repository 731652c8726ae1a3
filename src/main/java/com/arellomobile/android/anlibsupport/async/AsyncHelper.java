/*
 * Stateless counterpart of AsyncActivity's helpers that works on any FragmentActivity passed in.
 * It registers or restarts AbsAsyncLoader instances in that activity's support LoaderManager, with
 * a CallbackWrapper around the listener.
 */
package com.arellomobile.android.anlibsupport.async;

import android.support.v4.app.FragmentActivity;

public class AsyncHelper
{
    public <Result> AbsAsyncLoader<Result> initAsyncLoader(FragmentActivity activity,
            int id,
            AbsAsyncLoader<Result> loader,
            AbsAsyncLoader.LoaderListener callback)
    {
        // If a loader with this id already exists, initLoader returns it instead of the passed
        // loader.
        return (AbsAsyncLoader<Result>) activity.getSupportLoaderManager().initLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));
    }

    public <Result> AbsAsyncLoader<Result> initAsyncLoader(FragmentActivity activity,
            int id,
            AbsAsyncLoader<Result> loader,
            AbsAsyncLoader.LoaderListener callback,
            AbsAsyncTask.ProgressListener progressCallback)
    {
        AbsAsyncLoader<Result> newLoader = (AbsAsyncLoader<Result>) activity.getSupportLoaderManager().initLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));

        // The progress listener goes to the returned loader, and that loader's first such call
        // fixes the id its progress carries.
        newLoader.setProgressCallback(progressCallback);

        return newLoader;
    }

    public <Result> AbsAsyncLoader<Result> restartAsyncLoader(FragmentActivity activity,
            int id,
            AbsAsyncLoader<Result> loader,
            AbsAsyncLoader.LoaderListener callback)
    {
        if (loader == null)
        {
            throw new IllegalArgumentException("BaseAsyncLoader cannot be null");
        }

        return (AbsAsyncLoader<Result>) activity.getSupportLoaderManager().restartLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));

    }
}
