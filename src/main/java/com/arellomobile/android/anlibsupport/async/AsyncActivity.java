/*
 * FragmentActivity with helpers that register, restart, look up and destroy AbsAsyncLoader
 * instances by id in its support LoaderManager, pairing each loader with its listener through a
 * CallbackWrapper.
 */
package com.arellomobile.android.anlibsupport.async;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

@SuppressLint("Registered")
public class AsyncActivity extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called only to obtain the manager during creation; the returned value is discarded.
        getSupportLoaderManager();
    }

    public <Result> AbsAsyncLoader<Result> initAsyncLoader(int id, AbsAsyncLoader<Result> loader, AbsAsyncLoader.LoaderListener callback)
    {
        // initLoader reuses an existing loader for this id, so the returned loader may be an
        // earlier one rather than the one passed in.
        return (AbsAsyncLoader<Result>) getSupportLoaderManager().initLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));
    }

    public <Result> AbsAsyncLoader<Result> initAsyncLoader(int id,
            AbsAsyncLoader<Result> loader,
            AbsAsyncLoader.LoaderListener callback,
            AbsAsyncTask.ProgressListener progressCallback)
    {
        AbsAsyncLoader<Result> newLoader = (AbsAsyncLoader<Result>) getSupportLoaderManager().initLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));

        // Attaches the progress listener to whichever loader came back, including a reused one.
        newLoader.setProgressCallback(progressCallback);

        return newLoader;
    }

    public <Result> AbsAsyncLoader<Result> restartAsyncLoader(int id, AbsAsyncLoader<Result> loader, AbsAsyncLoader.LoaderListener callback)
    {
        // Rejects a null loader up front, unlike initAsyncLoader, since restartLoader always
        // builds a new loader.
        if (loader == null)
        {
            throw new IllegalArgumentException("BaseAsyncLoader cannot be null");
        }

        return (AbsAsyncLoader<Result>) getSupportLoaderManager().restartLoader(id,
                null,
                new CallbackWrapper<Result>(callback, loader));

    }

    public <Result> AbsAsyncLoader<Result> getAsyncLoader(int id)
    {
        return (AbsAsyncLoader<Result>) (Object) getSupportLoaderManager().getLoader(id);
    }

    public void destroyAsyncLoader(int id)
    {
        getSupportLoaderManager().destroyLoader(id);
    }
}
