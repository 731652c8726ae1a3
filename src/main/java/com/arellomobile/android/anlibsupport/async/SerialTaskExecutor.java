/*
 * Holds the process-wide queue and active slot for SerialAsyncTask. scheduleNext takes the next
 * queued task and starts it, and SerialAsyncTask calls it again whenever a task finishes or is
 * cancelled, so tasks run one at a time in queue order.
 */
package com.arellomobile.android.anlibsupport.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.LinkedList;

class SerialTaskExecutor
{
	private static final String TAG = "SerialTaskExecutor";
	
    static final LinkedList<SerialAsyncTask<?, ?>> mTasks = new LinkedList<SerialAsyncTask<?, ?>>();

    static SerialAsyncTask<?, ?> mActive;

    @SuppressLint("NewApi")
    static void scheduleNext()
    {
    	SysLog.vf(TAG, "scheduleNext");
        // An empty queue leaves mActive null, which lets the next execute() start its task at
        // once.
        if (((SerialTaskExecutor.mActive = SerialTaskExecutor.mTasks.poll()) != null))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                SerialTaskExecutor.mActive.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
            }
            else
            {
                SerialTaskExecutor.mActive.execute(new Void[] { null });
            }
        }
    }
}
