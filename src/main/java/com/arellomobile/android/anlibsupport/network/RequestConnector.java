/*
 * Base for the transport of a ServerRequest: the request is set package-privately and must not be
 * null, getInput hands out the response stream, and close releases it.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.InputStream;

public abstract class RequestConnector {

	private ServerRequest<?> mRequest;

	void setRequest(ServerRequest<?> oRequest) {
		if (oRequest == null)
			throw new IllegalArgumentException("ServerRequest cannot be null");
		this.mRequest = oRequest;
	}

	protected final ServerRequest<?> getReqest() {
		return mRequest;
	}

	public abstract InputStream getInput() throws NetworkException;

	public abstract void close();

}
