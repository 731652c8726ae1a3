/*
 * Fetches the topic list with a GET through CacheConnector and builds one Topic per element of the
 * response's "objects" array, keeping server order.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.Topic;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicRequest extends JsonRequest<List<Topic>> {
    /**
     * Takes no arguments, so every instance requests the same Urls.TOPICS address.
     */
    public TopicRequest() {
        super(Urls.TOPICS, ServerRequest.Method.GET);
    }

	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		return CacheConnector.class;
	}

	/**
	 * Only object bodies are parsed; a top-level array yields null.
	 */
	@Override
	protected List<Topic> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<Topic> convertJson(JSONObject obj) throws ServerApiException, JSONException {
        List<Topic> data = new ArrayList<Topic>();

        // Unlike the paged requests, no "meta" is read, so the whole list comes from one response;
        // a missing "objects" array throws JSONException.
        JSONArray objects = obj.getJSONArray("objects");
        for(int i=0, count=objects.length(); i<count; i++) {
            final Topic topic = Topic.build(objects.getJSONObject(i));
            data.add(topic);
        }

        return data;
    }

}
