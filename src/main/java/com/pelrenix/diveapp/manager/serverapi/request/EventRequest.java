/*
 * Loads one page of events from the EVENTS endpoint and builds an Event from each element of
 * "objects". The offset and next link in "meta" are stamped on every event for paging. A follow-up
 * page is requested by passing that link to the String constructor. The boolean constructor
 * decides whether the cache connector is skipped.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.Event;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRequest extends JsonRequest<List<Event>> {

    /**
     * Stays false unless the boolean constructor sets it, so paged requests always use
     * CacheConnector.
     */
    private boolean mIsForceRequest = false;

    public EventRequest() {
        super(Urls.EVENTS, Method.GET);
    }

    /**
     * The server's next link is joined directly onto BASE_URL.
     */
    public EventRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    public EventRequest(boolean isForceRequest) {
        super(Urls.EVENTS, Method.GET);
        mIsForceRequest = isForceRequest;
    }

    @Override
    protected List<Event> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<Event> events = new ArrayList<>();

        JSONObject metaObj = obj.getJSONObject("meta");
        int offset = metaObj.getInt("offset");

        // A JSON null comes back from getString as the text "null", which is turned into Java null
        // so callers see that no page follows.
        String next = metaObj.getString("next");
        if(next.equals("null")) {
            next = null;
        }

        JSONArray objectArr = obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            Event event = Event.build(object);
            event.setNext(next);
            event.setOffset(offset);
            events.add(event);
        }

        return events;
    }

    @Override
    protected List<Event> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // Array-rooted responses are not handled and produce null.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        Class<? extends RequestConnector> clazz;
        // A forced request uses NoCacheConnector; any other uses CacheConnector.
        if (mIsForceRequest) {
            clazz = NoCacheConnector.class;
        } else {
            clazz = CacheConnector.class;
        }
        return clazz;
    }
}
