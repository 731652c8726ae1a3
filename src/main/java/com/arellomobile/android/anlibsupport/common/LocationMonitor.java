package com.arellomobile.android.anlibsupport.common;

/**
 * Handle to running location updates.
 */
public interface LocationMonitor
{
    /**
     * Stops the updates; no callback follows.
     */
    public void cancel();
}
