/*
 * Fetches one topic's page without the cache and flattens its three sections into a single list:
 * all TopicPageNews first, then TopicPageFeature, then TopicPageEvent, each in server order.
 * Callers must tell items apart by type. Parsing also stores meta's max_per_section in a static
 * field that getMaxPerSection exposes.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.TopicPageEvent;
import com.pelrenix.diveapp.data.TopicPageFeature;
import com.pelrenix.diveapp.data.TopicPageNews;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPageRequest extends JsonRequest<List<Object>> {
    /**
     * Set to true and changed nowhere here, so getConnectorClass always returns NoCacheConnector.
     */
    private boolean mIsForceRequest = true;
    /**
     * Static, so it is shared by all instances and holds the value from whichever response was
     * parsed last; it is 0 until one has been.
     */
    private static int max_per_section;

    
    public int getMaxPerSection() { return max_per_section;}
    
	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		if(mIsForceRequest)
			return NoCacheConnector.class;
		else
			return CacheConnector.class;
	}

	@Override
	protected List<Object> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<Object> convertJson(JSONObject obj) throws ServerApiException, JSONException {
	    List<Object> data = new ArrayList<Object>();

	    JSONObject meta = obj.getJSONObject("meta");
	    max_per_section = meta.getInt("max_per_section");
	    // These meta values are read but not kept; each must still be present with the right type,
	    // or JSONException aborts the parse.
	    String next = meta.getString("next");
	    String previous = meta.getString("previous");
	    int start_at = meta.getInt("start_at");
	    int total_count = meta.getInt("total_count");
	    if (next.equals("null")) next = null;

	    
        // "news", "features" and "events" are all required arrays; a missing one throws even if
        // the earlier ones parsed.
        JSONArray objects = obj.getJSONArray("news");
        for(int i=0, count=objects.length(); i<count; i++) {
            final TopicPageNews tp = TopicPageNews.build(objects.getJSONObject(i));
            data.add(tp);
        }
        
        objects = obj.getJSONArray("features");
        for(int i=0, count=objects.length(); i<count; i++) {
            final TopicPageFeature tp = TopicPageFeature.buildFeature(objects.getJSONObject(i));
            data.add(tp);
        }
        
        objects = obj.getJSONArray("events");
        for(int i=0, count=objects.length(); i<count; i++) {
            final TopicPageEvent tp = TopicPageEvent.build(objects.getJSONObject(i));
            data.add(tp);
        }
        
        return data;
    }

    public TopicPageRequest(int topicId) {
        super(Urls.TOPICPAGE + topicId, ServerRequest.Method.GET);
    }

}
