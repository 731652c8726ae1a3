package com.pelrenix.diveapp.manager.serverapi.request;

import java.util.List;

/**
 * Pairs a loaded list with a flag telling whether it came from cache. Both fields can be replaced
 * after construction through the setters, and the list is held as passed.
 */
public class LoaderResult<Result> {

    private boolean mIsFromCache;
    private List<Result> mResult;

    public LoaderResult(boolean isFromCache, List<Result> result) {
        mIsFromCache = isFromCache;
        mResult = result;
    }

    public boolean isFromCache() {
        return mIsFromCache;
    }

    public void setFromCache(boolean isFromCache) {
        mIsFromCache = isFromCache;
    }

    public List<Result> getResult() {
        return mResult;
    }

    public void setResult(List<Result> result) {
        mResult = result;
    }
}
