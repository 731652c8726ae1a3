/*
 * Runs a given Runnable as the work of an AbsAsyncTask, returning a null result. It passes no
 * Context, so getContext returns null, and a null Runnable is rejected at construction.
 */
package com.arellomobile.android.anlibsupport.async;

public class RunnableAsyncTask extends AbsAsyncTask<Void>
{
    private final Runnable mRunnable;

    public RunnableAsyncTask(int id, AsyncTaskListener callback, Runnable runnable)
    {
        this(id, null, callback, runnable);
    }

    public RunnableAsyncTask(int id, String name, AsyncTaskListener callback, Runnable runnable)
    {
        super(id, name, callback, null);
        if (runnable == null)
        {
            throw new IllegalArgumentException("Runnable cannot be null");
        }

        this.mRunnable = runnable;
    }

    @Override
    protected Void doWork() throws Exception
    {
        this.mRunnable.run();

        return null;
    }
}
