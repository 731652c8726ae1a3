/*
 * Fetches Urls.MARKET_WINLOSE with a GET through CacheConnector and maps each element of the
 * response's "objects" array to a MarketWinloseGroup.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.MarketWinloseGroup;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketWinloseRequest extends JsonRequest<List<MarketWinloseGroup>> {
	public MarketWinloseRequest() {
		super(Urls.MARKET_WINLOSE, ServerRequest.Method.GET);
	}

	/**
	 * Responses always go through CacheConnector; this request has no option to bypass it.
	 */
	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		return CacheConnector.class;
	}

	/**
	 * A JSON array body is not parsed and produces null.
	 */
	@Override
	protected List<MarketWinloseGroup> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<MarketWinloseGroup> convertJson(JSONObject obj) throws ServerApiException, JSONException {

		List<MarketWinloseGroup> marketGroups = new ArrayList<MarketWinloseGroup>();

		// "objects" must be present and be an array, or getJSONArray throws JSONException and no
		// list is returned; the count is read once before the loop.
		JSONArray objects = obj.getJSONArray("objects");
		for(int i=0, count=objects.length(); i<count; i++) {
			// Each element goes through buildWinloseGroup and keeps its position from the server array.
			final MarketWinloseGroup marketGroup = MarketWinloseGroup.buildWinloseGroup(objects.getJSONObject(i));
			marketGroups.add(marketGroup);
		}

		return marketGroups;
	}

}
