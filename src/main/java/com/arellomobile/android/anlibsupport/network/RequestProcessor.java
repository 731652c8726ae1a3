/*
 * Base for building a request's result: setRequest stores the ServerRequest and rejects null, and
 * processRequest gets the request's connector from DefaultNetworker and returns the typed value.
 */
package com.arellomobile.android.anlibsupport.network;

public abstract class RequestProcessor {
	
	private ServerRequest<?> mRequest;	

	void setRequest(ServerRequest<?> request) {
		if (request == null)
			throw new IllegalArgumentException("ServerRequest cannot be null");
		this.mRequest = request;
	}

	protected final ServerRequest<?> getRequest() {
		return mRequest;
	}

	public abstract <T> T processRequest(RequestConnector connector) throws NetworkException;

}
