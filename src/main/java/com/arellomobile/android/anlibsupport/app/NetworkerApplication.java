/*
 * Exposes a NetWorker through a single getter that implementing classes provide.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.network.NetWorker;

public interface NetworkerApplication
{
	public NetWorker getNetworker();
}
