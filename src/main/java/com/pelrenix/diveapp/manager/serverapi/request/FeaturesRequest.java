/*
 * Loads one page of featured news from FEATURES, which is the news endpoint with "&featured=True"
 * appended. Each element of "objects" becomes a Features item stamped with the page offset and the
 * next link from "meta". Passing that link to the String constructor fetches the following page,
 * and the boolean constructor selects the uncached connector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.Features;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesRequest extends JsonRequest<List<Features>> {
    /**
     * Only the boolean constructor changes this, so next-page requests are always cached.
     */
    private boolean mIsForceRequest = false;

    public FeaturesRequest() {
        super(Urls.FEATURES, Method.GET);
    }

    /**
     * next is concatenated onto BASE_URL with nothing between them.
     */
    public FeaturesRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    public FeaturesRequest(boolean isForceRequest) {
        super(Urls.FEATURES, Method.GET);
        mIsForceRequest = isForceRequest;
    }

    @Override
    protected List<Features> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<Features> data = new ArrayList<>();

        JSONObject metaObj = obj.getJSONObject("meta");
        int offset = metaObj.getInt("offset");

        // The text "null" is what getString gives for a JSON null, so it is mapped to Java null to
        // mark the last page.
        String next = metaObj.getString("next");
        if(next.equals("null")) {
            next = null;
        }


        JSONArray objectArr = obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            Features features = Features.build(object);
            // Every item gets the same next link and offset, so the paging state can be read from
            // any of them.
            features.setNext(next);
            features.setOffset(offset);
            data.add(features);
        }

        return data;
    }

    @Override
    protected List<Features> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // When the response root is an array, null is returned.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        Class<? extends RequestConnector> clazz;
        // NoCacheConnector when forced, CacheConnector otherwise.
        if (mIsForceRequest) {
            clazz = NoCacheConnector.class;
        } else {
            clazz = CacheConnector.class;
        }
        return clazz;
    }

}
