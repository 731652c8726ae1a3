/*
 * Wraps AsyncTask so that subclasses implement only doWork, which runs off the main thread under
 * an optional thread name. Checked exceptions from doWork, or a failure recorded through taskFail,
 * are kept in mError and turned into onTaskFail in onPostExecute. Otherwise onTaskComplete
 * receives the result, and onTaskStart fires in onPreExecute. Progress values go to a separate
 * ProgressListener tagged with the task id, and the Context is held only weakly.
 */
package com.arellomobile.android.anlibsupport.async;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.ref.WeakReference;

/**
 * Wrapper for AsyncTask
 */
public abstract class AbsAsyncTask<Result> extends AsyncTask<Void, Float, Result>
{
    private static final String TAG = "AbsAsyncTask";

    private static final String COMPLETE_THREAD_NAME = "Complete";

    public static interface AsyncTaskListener
    {
        public void onTaskStart(int taskId);

        public void onTaskComplete(int taskId, Object result);

        public void onTaskFail(int taskId, Exception ex);
    }

    public static interface ProgressListener
    {
        public void onTaskProgress(int taskId, Float value);
    }

    private final int mId;

    private String mName;

    /**
     * Set from a caught checked exception or from taskFail; any non-null value makes onPostExecute
     * report failure even when a result exists.
     */
    private Exception mError;

    private final AsyncTaskListener mCallback;

    private ProgressListener mProgressCallback;

    /**
     * Held weakly so a running task does not keep the Context alive; getContext can return null
     * once the Context is collected.
     */
    private final WeakReference<Context> mContext;

    public AbsAsyncTask(int id, AsyncTaskListener callback, Context context)
    {
        this(id, null, callback, context);
    }

    public AbsAsyncTask(int id, String name, AsyncTaskListener callback, Context context)
    {
        this.mId = id;
        this.mName = name;
        this.mCallback = callback;
        this.mContext = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        SysLog.vf(TAG, "onPreExecute");
        if (this.mCallback != null)
        {
            this.mCallback.onTaskStart(this.mId);
        }
    }

    /**
     * Do not override
     * 
     * @see AbsAsyncTask#doWork()
     */
    @Override
    protected final Result doInBackground(Void... params)
    {
        SysLog.vf(TAG, "doInBackground");
        if (!TextUtils.isEmpty(getName()))
        {
            Thread.currentThread().setName(getName());
        }

        Result result = null;
        try
        {
            result = doWork();
        }
        catch (RuntimeException re)
        {
            SysLog.vf(TAG, "RuntimeException catched", re);
            // Runtime exceptions escape doInBackground and never reach the listener as onTaskFail.
            throw re;
        }
        catch (Exception ex)
        {
            SysLog.df(TAG, "Exception catched", ex);
            // The result stays null here, and onPostExecute later reports this exception instead.
            this.mError = ex;
        }

        if (!TextUtils.isEmpty(getName()))
        {
            Thread.currentThread().setName(getName() + " " + COMPLETE_THREAD_NAME);
        }
        else
        {
            Thread.currentThread().setName(COMPLETE_THREAD_NAME);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Float... values)
    {
        SysLog.vf(TAG, "onProgressUpdate");
        super.onProgressUpdate(values);

        // Only the first published value is forwarded, and nothing is forwarded after
        // cancellation.
        if (this.mProgressCallback != null && !isCancelled())
        {
            this.mProgressCallback.onTaskProgress(this.mId, values[0]);
        }
    }

    @Override
    protected void onCancelled(Result result)
    {
        // Does not notify the listener, so a cancelled task reports neither completion nor
        // failure.
        SysLog.vf(TAG, "onCancelled");
    }

    /**
     * Lets doWork mark a failure without throwing; the recorded exception wins over the returned
     * result in onPostExecute.
     */
    protected void taskFail(Exception ex)
    {
        this.mError = ex;
    }

    @Override
    protected void onPostExecute(Result result)
    {
        SysLog.vf(TAG, "onPostExecute");
        super.onPostExecute(result);
        if (this.mCallback != null)
        {
            if (this.mError != null)
            {
                this.mCallback.onTaskFail(this.mId, this.mError);
            }
            else
            {
                this.mCallback.onTaskComplete(this.mId, result);
            }
        }
    }

    public String getName()
    {
        return this.mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setProgressCallback(ProgressListener progressCallback)
    {
        this.mProgressCallback = progressCallback;
    }

    public Context getContext()
    {
        return this.mContext.get();
    }

    /**
     * Cancels the task without interrupting its thread
     */
    public void cancel()
    {
        cancel(false);
    }

    /**
     * Cancels the task and interrupts its thread
     */
    public void interrupt()
    {
        cancel(true);
    }

    /**
     * Do not override
     * 
     * @see AbsAsyncTask#doWork()
     */
    public final void execute()
    {
        // Uses the platform's default AsyncTask executor, unlike executeOnExecutor below.
        execute(new Void[] { null });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void executeOnExecutor()
    {
        // On Honeycomb and later the task runs on the shared thread pool and may run in parallel
        // with other tasks; older versions fall back to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
        }
        else
        {
            execute();
        }
    }

    public int getId()
    {
        return this.mId;
    }

    /**
     * Main logic to run
     */
    protected abstract Result doWork() throws Exception;
}
