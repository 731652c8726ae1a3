/*
 * Runs a subclass's doWork on a support-library loader thread and hands the outcome to the loader
 * framework inside a LoaderResult. Checked exceptions are stored in that wrapper, while runtime
 * ones are rethrown. The start, stop, cancel, reset and deliver callbacks cache the last result
 * through the abstract setData, getData, hasData and releaseData hooks. As a result, a restarted
 * loader redelivers cached data and releases any data it replaces or drops. Progress goes through
 * a ProgressPublisher created by setProgressCallback, which publishProgress feeds only while the
 * loader is started.
 */
package com.arellomobile.android.anlibsupport.async;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public abstract class AbsAsyncLoader<Result> extends AsyncTaskLoader<LoaderResult<Result>>
{
    private static final String TAG = "AbsAsyncLoader";

    private static final String COMPLETE_THREAD_NAME = "Complete";

    /**
     * Optional thread name; when it is null or empty the worker thread keeps its own name during
     * work and is renamed to just "Complete" afterwards.
     */
    private String mName = null;

    /**
     * Null until the first setProgressCallback call; while null, publishProgress drops every
     * value.
     */
    private ProgressPublisher mProgressPublisher;

    public interface LoaderListener
    {
        public void onTaskStart(int loaderId);

        public void onTaskComplete(int loaderId, Object result);

        public void onTaskFail(int loaderId, Exception ex);

        public void onTaskDestroy(int i);
    }

    public AbsAsyncLoader(Context context)
    {
        super(context);
    }

    public AbsAsyncLoader(Context context, String name)
    {
        super(context);
        this.mName = name;
    }

    protected final void publishProgress(Float value)
    {
        SysLog.vf(TAG, "publishProgress");
        // Progress is dropped once the loader is reset, abandoned or stopped, so listeners hear
        // nothing after the owner stops caring.
        if (isReset() || isAbandoned() || !isStarted())
        {
            SysLog.vf(TAG, "Not delivering progress.");
            return;
        }

        if (this.mProgressPublisher != null)
        {
            this.mProgressPublisher.publishProgres(value);
        }
    }

    protected abstract Result doWork() throws Exception;

    @Override
    public final LoaderResult<Result> loadInBackground()
    {
        SysLog.vf(TAG, "loadInBackground");
        if (!TextUtils.isEmpty(getName()))
        {
            Thread.currentThread().setName(getName());
        }

        // Starts with null data, so when doWork throws a checked exception the result carries only
        // that exception.
        LoaderResult<Result> loaderResult = new LoaderResult<Result>(null);

        Result result = null;

        try
        {
            result = doWork();
        }
        catch (RuntimeException re)
        {
            SysLog.vf(TAG, "RuntimeException catched", re);
            // Runtime exceptions are not captured in the result; they propagate out of the
            // loader's background work.
            throw re;
        }
        catch (Exception ex)
        {
            SysLog.df(TAG, "Exception catched", ex);
            loaderResult.setException(ex);
        }

        // Also runs after a checked exception, leaving data null because result was never
        // assigned.
        loaderResult.setData(result);

        if (!TextUtils.isEmpty(getName()))
        {
            // Renames the thread once work is done, e.g. the name "Sync" becomes "Sync Complete".
            Thread.currentThread().setName(getName() + " " + COMPLETE_THREAD_NAME);
        }
        else
        {
            Thread.currentThread().setName(COMPLETE_THREAD_NAME);
        }

        return loaderResult;
    }

    @Override
    protected void onStartLoading()
    {
        super.onStartLoading();

        SysLog.vf(TAG, "onStartLoading");

        // Cached data is delivered first, and a load runs only when there was none or the content
        // changed. For example, cached data with no change is delivered once and no load starts.
        boolean hasData = hasData();
        if (hasData)
        {
            SysLog.vf(TAG, "Has data, delivering");
            deliverResult(new LoaderResult<Result>(getData()));
        }

        boolean takeContentChanged = takeContentChanged();
        if (takeContentChanged)
        {
            SysLog.vf(TAG, "Content changed");
        }

        if (!hasData || takeContentChanged)
        {
            SysLog.vf(TAG, "forceLoad");
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading()
    {
        super.onStopLoading();

        SysLog.vf(TAG, "onStopLoading");
        // Cancels a running load; its result then arrives through onCanceled rather than
        // deliverResult.
        cancelLoad();
    }

    @Override
    public void onCanceled(LoaderResult<Result> resultWrapper)
    {
        super.onCanceled(resultWrapper);

        SysLog.vf(TAG, "onCancelled");

        // A cancelled load's data is never cached, so it is released here; a null wrapper still
        // calls releaseData with null.
        if (resultWrapper == null)
        {
            SysLog.vf(TAG, "Null data in on cancelled");
            releaseData(null);
        }
        else
        {
            releaseData(resultWrapper.getData());
        }
    }

    @Override
    protected void onReset()
    {
        super.onReset();

        SysLog.vf(TAG, "onReset");

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the current data.
        Result data = getData();
        // Releases the cached data after stopping; this method does not itself clear the cached
        // reference.
        releaseData(data);
    }

    @Override
    public void deliverResult(LoaderResult<Result> resultWrapper)
    {
        SysLog.vf(TAG, "deliverResult");

        // After reset the incoming data is released rather than stored, because no client will
        // receive it.
        if (isReset())
        {
            // A result came in while the loader is reset
            SysLog.vf(TAG, "Reseted, releasing data");
            if (resultWrapper == null)
            {
                releaseData(null);
            }
            else
            {
                releaseData(resultWrapper.getData());
            }

            return;
        }

        // An abandoned loader drops the result without caching or releasing it.
        if (isAbandoned())
        {
            SysLog.vf(TAG, "Anadoned");
            return;
        }

        if (resultWrapper == null)
        {
            return;
        }

        // Caches the new data before delivery and keeps the replaced value, which is released
        // below only if it differs.
        Result oldResult = setData(resultWrapper.getData());

        // When the loader is stopped the data is still cached, so the next onStartLoading
        // redelivers it.
        if (isStarted())
        {
            SysLog.vf(TAG, "Delivering result");
            super.deliverResult(resultWrapper);
        }

        // At this point we can release the resources associated with the old data
        // if needed; now that the new result is delivered we know that it is no
        // longer in use.
        if (!isDataEqual(resultWrapper.getData(), oldResult))
        {
            SysLog.vf(TAG, "Data changed, releasing");
            releaseData(oldResult);
        }
    }

    /**
     * Compares by identity by default, so delivering the same object again keeps it from being
     * released; subclasses may widen the test.
     */
    protected boolean isDataEqual(Result newData, Result oldData)
    {
        return newData == oldData;
    }

    public void setProgressCallback(AbsAsyncTask.ProgressListener progressCallback)
    {
        if (this.mProgressPublisher == null)
        {
            // The publisher keeps the id that getId returns at this moment. Being a Handler, it
            // posts to the looper of the thread making this first call, and the listener runs
            // there. Later calls reuse it and only swap the listener.
            this.mProgressPublisher = new ProgressPublisher(getId());
        }

        this.mProgressPublisher.mProgressCallback = progressCallback;
    }

    public String getName()
    {
        return this.mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    protected abstract Result setData(Result data);

    protected abstract Result getData();

    protected abstract void releaseData(Result data);

    protected abstract boolean hasData();
}
