/*
 * Requests the TRENDING_LATEST trend list, reusing TrendRequest's parsing, with the force flag
 * deciding between NoCacheConnector and CacheConnector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

public class TrendLatestRequest extends TrendRequest {
	/**
	 * False unless the boolean constructor passes true, so by default responses come through the
	 * cache.
	 */
	private boolean mIsForceRequest = false;

    public TrendLatestRequest() {
        super(Urls.TRENDING_LATEST, ServerRequest.Method.GET);
    }
    public TrendLatestRequest(boolean isForceRequest) {
        super(Urls.TRENDING_LATEST, ServerRequest.Method.GET);
        this.mIsForceRequest = isForceRequest;
    }

	/**
	 * The flag is fixed at construction, so a cached and a fresh load need two separate request
	 * objects.
	 */
	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		if(mIsForceRequest)
			return NoCacheConnector.class;
		else
			return CacheConnector.class;
	}

}
