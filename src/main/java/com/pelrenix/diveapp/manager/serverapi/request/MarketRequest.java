/*
 * Parses a market response into MarketGroup items, one per element of the "objects" array in
 * server order, fetched through CacheConnector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.MarketGroup;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketRequest extends JsonRequest<List<MarketGroup>> {
    /**
     * Unlike the other market requests, the caller supplies both the URL and the HTTP method.
     */
    public MarketRequest(String url, ServerRequest.Method method) {
        super(url, method);
    }

	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		return CacheConnector.class;
	}

	@Override
	protected List<MarketGroup> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<MarketGroup> convertJson(JSONObject obj) throws ServerApiException, JSONException {

		List<MarketGroup> marketGroups = new ArrayList<MarketGroup>();

		// A missing or non-array "objects" key throws JSONException; an empty array yields an
		// empty list, and a top-level array body goes to the other overload, which returns null.
		JSONArray objects = obj.getJSONArray("objects");
		for(int i=0, count=objects.length(); i<count; i++) {
			final MarketGroup marketGroup = MarketGroup.build(objects.getJSONObject(i));
			marketGroups.add(marketGroup);
		}

		return marketGroups;
	}

}
