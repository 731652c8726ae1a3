/*
 * Loads the result of a single ServerRequest fixed at construction, by passing it to makeRequest
 * on the inherited getNetWorker() whenever doRequest is called.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;

public final class SingleNetworkAsyncLoader<Result> extends AbsNetworkAsyncLoader<Result> {
	private final ServerRequest<Result> mServerRequest;
	
	public SingleNetworkAsyncLoader(Context context, ServerRequest<Result> serverRequest) {
		super(context);
		if (serverRequest == null) {
			throw new IllegalArgumentException("ServerRequest cannot be null");
		}
		mServerRequest = serverRequest;
	}

	@Override
	protected Result doRequest() throws NetworkException {
		return getNetWorker().makeRequest(mServerRequest);
	}

}
