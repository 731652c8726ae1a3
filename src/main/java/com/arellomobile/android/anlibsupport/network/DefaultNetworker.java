/*
 * Runs a ServerRequest by passing its RequestConnector to its RequestProcessor and returning what
 * the processor builds.
 */
package com.arellomobile.android.anlibsupport.network;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

public class DefaultNetworker implements NetWorker {

	private static final String TAG = "DefaultNetworker";

	public DefaultNetworker() {
		Utils.disableConnectionReuseIfNecessary();
	}
	
	@Override
	public <T> T makeRequest(ServerRequest<T> oRequest) throws NetworkException {
		T oData = null;		
		if (oRequest != null) {
			RequestProcessor oProcessor = oRequest.getProcessor();
			RequestConnector oConnector = oRequest.getConnector();			
			if (oProcessor != null && oConnector != null) {
				oData = oProcessor.processRequest(oConnector);				
			} else {
				SysLog.ef(TAG, "Invalid RequestProcessor or RequestConnector for ServerRequest: " + oRequest.toString());
			}
		}
		// Null when the request is null or lacks a processor or connector; that case is logged,
		// not thrown.
		return oData;
	}

}
