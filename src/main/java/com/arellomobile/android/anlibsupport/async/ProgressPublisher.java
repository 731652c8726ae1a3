/*
 * Handler that moves progress values from a loader's worker thread to the thread whose looper it
 * was created on. publishProgres packs the float into a Message tagged with the loader id, and
 * handleMessage hands it to the listener that AbsAsyncLoader set.
 */
package com.arellomobile.android.anlibsupport.async;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.arellomobile.android.anlibsupport.logger.SysLog;

class ProgressPublisher extends Handler
{
	private static final String TAG = "ProgressPublisher";
	
    static final String PROGRESS_KEY = "com.arellomobile.android.anlib.ProgressPublisher.PROGRESS_KEY";

    private final int mId;

    AbsAsyncTask.ProgressListener mProgressCallback;

    public ProgressPublisher(int id)
    {
        super();
        this.mId = id;
    }

    public void publishProgres(Float value)
    {
    	SysLog.vf(TAG, "publishProgress");
    	
        Bundle data = new Bundle();
        data.putFloat(PROGRESS_KEY, value);
        Message message = new Message();
        message.setData(data);
        message.what = this.mId;

        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg)
    {
    	SysLog.vf(TAG, "handleMessage");
    	
        if (this.mProgressCallback != null)
        {
            // The listener is read when the message is handled, so a value queued before the
            // listener is swapped goes to the current one.
            this.mProgressCallback.onTaskProgress(msg.what, msg.getData().getFloat(PROGRESS_KEY));
        }
    }
}
