/*
 * Supplies AbsAsyncLoader's caching hooks with a single field. Null means no data, so a null
 * result forces a fresh load on every start, and releaseData does nothing.
 */
package com.arellomobile.android.anlibsupport.async;

import android.content.Context;

public abstract class AbsDataAsyncLoader<Result> extends AbsAsyncLoader<Result>
{
    private Result mData;

    public AbsDataAsyncLoader(Context context)
    {
        super(context);
    }

    protected boolean hasData()
    {
        return this.mData != null;
    }

    protected Result setData(Result data)
    {
        Result oldData = this.mData;
        this.mData = data;

        return oldData;
    }

    protected Result getData()
    {
        return this.mData;
    };

    protected void releaseData(Result data)
    {
    };
}
