/*
 * Fetches one page of the trending list and turns the response's "objects" array into
 * TrendingAList items. The "meta" block supplies the page offset and the link to the next page,
 * and both are copied onto every item. A later page is fetched by passing that link to the String
 * constructor. The boolean constructor chooses whether the fetch bypasses the cache connector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.TrendingAList;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AListRequest extends JsonRequest<List<TrendingAList>> {

    /**
     * Set only by the boolean constructor, so first-page and next-page requests made otherwise use
     * CacheConnector.
     */
    private boolean mIsForceRequest = false;

    public AListRequest() {
        super(Urls.TRENDING_LIST, Method.GET);
    }

    /**
     * next is appended straight to BASE_URL with no separator, so it must be a path that joins
     * correctly onto it.
     */
    public AListRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    public AListRequest(boolean isForceRequest) {
        super(Urls.TRENDING_LIST, Method.GET);
        mIsForceRequest = isForceRequest;
    }

    @Override
    protected List<TrendingAList> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<TrendingAList> aList = new ArrayList<>();

        JSONObject metaObj = obj.getJSONObject("meta");
        int offset = metaObj.getInt("offset");

        // getString gives the text "null" when "next" is a JSON null, so that text becomes Java
        // null, meaning no further page.
        String next = metaObj.getString("next");
        if(next.equals("null")) {
            next = null;
        }

        JSONArray objectArr = obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            TrendingAList trendingAList = TrendingAList.build(object);
            // Each item carries the paging state, so the caller can take the next link from any
            // item in the list.
            trendingAList.setNext(next);
            trendingAList.setOffset(offset);
            aList.add(trendingAList);
        }

        return aList;
    }

    @Override
    protected List<TrendingAList> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // A response whose top level is an array is not parsed here; null is returned.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        Class<? extends RequestConnector> clazz;
        // When true, NoCacheConnector is used; otherwise CacheConnector is used.
        if (mIsForceRequest) {
            clazz = NoCacheConnector.class;
        } else {
            clazz = CacheConnector.class;
        }
        return clazz;
    }
}
