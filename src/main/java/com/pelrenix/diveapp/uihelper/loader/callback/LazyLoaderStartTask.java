/*
 * Callback with one method, startNewLoadTask, taking a single String.
 */
package com.pelrenix.diveapp.uihelper.loader.callback;

public interface LazyLoaderStartTask {
    public void startNewLoadTask(String startFrom);
}
