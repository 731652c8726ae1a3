/*
 * Parses a paged trend response into Trend items, each stamped with the page's offset and next
 * link from "meta". TrendBestRequest and TrendLatestRequest pass their own URLs through the
 * protected constructor and add the connector choice, while the public constructor loads a later
 * page.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.Trend;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendRequest extends JsonRequest<List<Trend>> {
    protected TrendRequest(String url, ServerRequest.Method method) {
        super(url, method);
    }

    /**
     * nextPage is appended to BASE_URL unchanged; no connector is chosen in this class.
     */
    public TrendRequest(String nextPage) {
        super(Urls.BASE_URL + nextPage, ServerRequest.Method.GET);
    }

	@Override
	protected List<Trend> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<Trend> convertJson(JSONObject obj) throws ServerApiException, JSONException {
	    List<Trend> trends = new ArrayList<Trend>();

    	JSONObject meta = obj.getJSONObject("meta");
    	int offset = meta.getInt("offset");
    	String next = meta.getString("next");
    	// A JSON null next arrives as the string "null" and becomes null, leaving items of the
    	// last page with no next link.
    	if (next.equals("null")) next = null;

    	JSONArray objects = obj.getJSONArray("objects");
    	for(int i=0, count=objects.length(); i<count; i++) {
            final Trend trend = Trend.build(objects.getJSONObject(i));
            trend.setNext(next);
            trend.setOffset(offset);
            trends.add(trend);
    	}

    	return trends;
    	
	}

}
