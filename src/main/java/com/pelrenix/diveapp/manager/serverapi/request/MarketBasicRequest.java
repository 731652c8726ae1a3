/*
 * Fetches Urls.MARKET with a GET through CacheConnector and turns the response's "objects" array
 * into a list of MarketBasicGroup, one per element.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.MarketBasicGroup;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBasicRequest extends JsonRequest<List<MarketBasicGroup>> {
	public MarketBasicRequest() {
		super(Urls.MARKET, ServerRequest.Method.GET);
	}

	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		return CacheConnector.class;
	}

	/**
	 * Only object-shaped bodies are parsed; a body whose top level is a JSON array yields null
	 * instead of a list.
	 */
	@Override
	protected List<MarketBasicGroup> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<MarketBasicGroup> convertJson(JSONObject obj) throws ServerApiException, JSONException {

		List<MarketBasicGroup> marketGroups = new ArrayList<MarketBasicGroup>();

		// getJSONArray throws JSONException when "objects" is absent or not an array, so the whole
		// parse fails rather than returning a partial list; an empty array gives an empty list.
		JSONArray objects = obj.getJSONArray("objects");
		for(int i=0, count=objects.length(); i<count; i++) {
			// Items are built with buildBasicGroup, one per element, kept in server order.
			final MarketBasicGroup marketGroup = MarketBasicGroup.buildBasicGroup(objects.getJSONObject(i));
			marketGroups.add(marketGroup);
		}

		return marketGroups;
	}

}
