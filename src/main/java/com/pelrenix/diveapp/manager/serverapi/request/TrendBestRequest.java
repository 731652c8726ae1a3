/*
 * Requests the TRENDING_BEST trend list, parsed by TrendRequest, and picks NoCacheConnector when
 * constructed with isForceRequest true and CacheConnector otherwise.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

public class TrendBestRequest extends TrendRequest {
	/**
	 * Defaults to false, so the no-argument constructor reads through the cache.
	 */
	private boolean mIsForceRequest = false;

    public TrendBestRequest() {
        super(Urls.TRENDING_BEST, ServerRequest.Method.GET);
    }
    public TrendBestRequest(boolean isForceRequest) {
        super(Urls.TRENDING_BEST, ServerRequest.Method.GET);
        this.mIsForceRequest = isForceRequest;
    }

	/**
	 * The connector choice is fixed when the object is built; a fresh load needs a new instance
	 * created with true.
	 */
	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		if(mIsForceRequest)
			return NoCacheConnector.class;
		else
			return CacheConnector.class;
	}

}
