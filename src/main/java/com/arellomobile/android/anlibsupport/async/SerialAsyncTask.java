package com.arellomobile.android.anlibsupport.async;

import android.os.AsyncTask;

import com.arellomobile.android.anlibsupport.logger.SysLog;

/**
 * Task that is queued and run one at a time, in the order execute() was called
 */
public abstract class SerialAsyncTask<Progress, Result> extends AsyncTask<Void, Progress, Result>
{
	private static final String TAG = "SerialAsyncTask";
	
    protected void onPostExecuteReal(Result result)
    {
    }

    @Override
    protected final void onPostExecute(Result result)
    {
        super.onPostExecute(result);

        // The next queued task starts only after this task's result hook has run.
        onPostExecuteReal(result);
        SerialTaskExecutor.scheduleNext();
    }

    @Override
    protected void onCancelled(Result result)
    {
        super.onCancelled(result);

        // A cancelled task gets no onPostExecute, so the next queued task starts from here.
        SerialTaskExecutor.scheduleNext();
    }

    public void execute()
    {
    	SysLog.vf(TAG, "Adding to queue");
        // All serial tasks share one static queue. A task starts at once only when none is active.
        SerialTaskExecutor.mTasks.offer(this);
        if (SerialTaskExecutor.mActive == null)
        {
            SerialTaskExecutor.scheduleNext();
        }
    }
}
