/*
 * Runs a ServerRequest and returns its typed result; DefaultNetworker may return null.
 */
package com.arellomobile.android.anlibsupport.network;

public interface NetWorker {
	
	<T> T makeRequest(ServerRequest<T> oRequest) throws NetworkException;
	
}
