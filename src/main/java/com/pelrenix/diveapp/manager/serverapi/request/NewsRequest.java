/*
 * Loads a page of News from the general feed, from one topic's feed, or from a next-page path, and
 * stamps every item with the page's paging data. A force flag picks NoCacheConnector over
 * CacheConnector, and convertJson reads "meta" for the offset and next link before building each
 * News from "objects".
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.News;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends JsonRequest<List<News>> {
	/**
	 * Defaults to false, so every constructor except the two taking isForceRequest goes through
	 * the cache.
	 */
	private boolean mIsForceRequest = false;
	
    public NewsRequest() {
        super(Urls.NEWS, ServerRequest.Method.GET);
    }
    public NewsRequest(boolean isForceRequest) {
        super(Urls.NEWS, ServerRequest.Method.GET);
        this.mIsForceRequest = isForceRequest;
    }
    /**
     * nextPage is joined to BASE_URL unchanged, with no separator added.
     */
    public NewsRequest(String nextPage) {
        super(Urls.BASE_URL + nextPage, ServerRequest.Method.GET);
    }
    /**
     * The id is appended as decimal text, so topicId 12 requests NEWS_TOPICS followed by "12".
     */
    public NewsRequest(int topicId) {
        super(Urls.NEWS_TOPICS + topicId, ServerRequest.Method.GET);
    }
    public NewsRequest(int topicId, boolean isForceRequest) {
        super(Urls.NEWS_TOPICS + topicId, ServerRequest.Method.GET);
        this.mIsForceRequest = isForceRequest;
    }

	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		if(mIsForceRequest)
			return NoCacheConnector.class;
		else
			return CacheConnector.class;
	}

	@Override
	protected List<News> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<News> convertJson(JSONObject obj) throws ServerApiException, JSONException {
	    List<News> data = new ArrayList<News>();

	    JSONObject meta = obj.getJSONObject("meta");
	    int offset = meta.getInt("offset");
	    String next = meta.getString("next");
	    // Android's getString returns the text "null" for a JSON null, so it is turned into a real
	    // null and items carry no next link.
	    if (next.equals("null")) next = null;

	    JSONArray objects = obj.getJSONArray("objects");
	    for(int i=0, count=objects.length(); i<count; i++) {
	        final News news = News.build(objects.getJSONObject(i));
	        news.setNext(next);
	        news.setOffset(offset);
	        data.add(news);
	    }

		return data;
    }

}
