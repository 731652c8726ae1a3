/*
 * Records task and loader callbacks as strings in a synchronized list and keeps the last result
 * and error in volatile fields, so the test thread polling them sees what background threads
 * wrote.
 */
package com.arellomobile.android.anlibsupport.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A task's or a loader's listener that keeps what it hears in order ("start 7", "complete 7 loaded", "fail 7"), and the last result and error. */
public class ListenerCalls implements AbsAsyncTask.AsyncTaskListener, AbsAsyncLoader.LoaderListener {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public volatile Object result;
    public volatile Exception error;

    public void onTaskStart(int id) {
        calls.add("start " + id);
    }

    public void onTaskComplete(int id, Object result) {
        this.result = result;
        calls.add("complete " + id + " " + result);
    }

    public void onTaskFail(int id, Exception ex) {
        error = ex;
        calls.add("fail " + id);
    }

    /**
     * Destroy is not recorded, so it never counts toward the tests' size checks.
     */
    public void onTaskDestroy(int id) {
    }
}
