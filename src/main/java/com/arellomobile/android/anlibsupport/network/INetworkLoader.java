/*
 * Lets a NetWorker be set on a loader and read back.
 */
package com.arellomobile.android.anlibsupport.network;

public interface INetworkLoader {

	void setNetworker(NetWorker oNetworker);
	NetWorker getNetWorker();
	
}
