/*
 * Fetches the dashboard and builds a Dashboard from each element of the response's "objects"
 * array. No "meta" block is read, so these items carry no offset or next link. A page path can
 * still be passed to the String constructor, and every request goes through CacheConnector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.Dashboard;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardRequest extends JsonRequest<List<Dashboard>> {

    public DashboardRequest() {
        super(Urls.DASHBOARD, Method.GET);
    }

    /**
     * next is appended to BASE_URL as is, with no separator added.
     */
    public DashboardRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    @Override
    protected List<Dashboard> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<Dashboard> data = new ArrayList<>();

        JSONArray objectArr = obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            data.add(Dashboard.build(object));
        }

        return data;
    }

    @Override
    protected List<Dashboard> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // A top-level array response yields null instead of a list.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        // No forced variant exists here, so the cached connector is always chosen.
        return CacheConnector.class;
    }

}
