/*
 * Carries a loader's outcome: the data, plus any checked exception doWork threw; AbsAsyncLoader
 * leaves data null whenever an exception is set.
 */
package com.arellomobile.android.anlibsupport.async;

public class LoaderResult<Result>
{
    private Exception mError;

    private Result mData;

    public LoaderResult(Result data)
    {
        this.mData = data;
    }

    public Exception getException()
    {
        return this.mError;
    }

    public void setException(Exception ex)
    {
        this.mError = ex;
    }

    public Result getData()
    {
        return this.mData;
    }

    public void setData(Result data)
    {
        this.mData = data;
    }
}
