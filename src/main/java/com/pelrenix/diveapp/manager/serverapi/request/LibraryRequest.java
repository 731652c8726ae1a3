/*
 * Retrieves one page of library entries from LIBRARY and builds a Library from each element of
 * "objects". The offset and next link read from "meta" are written onto every entry so the caller
 * can continue paging. The String constructor fetches a later page from that link, and the boolean
 * constructor chooses between the uncached and cached connectors.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.pelrenix.diveapp.data.Library;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryRequest extends JsonRequest<List<Library>> {

    /**
     * False unless set by the boolean constructor, so paged requests use CacheConnector.
     */
    private boolean mIsForceRequest = false;

    public LibraryRequest() {
        super(Urls.LIBRARY, Method.GET);
    }

    /**
     * The link is appended directly to BASE_URL.
     */
    public LibraryRequest(String next) {
        super(Urls.BASE_URL + next, Method.GET);
    }

    public LibraryRequest(boolean isForceRequest) {
        super(Urls.LIBRARY, Method.GET);
        mIsForceRequest = isForceRequest;
    }

    @Override
    protected List<Library> convertJson(JSONObject obj) throws ServerApiException, JSONException {

        List<Library> libraryList = new ArrayList<>();

        JSONObject metaObj = obj.getJSONObject("meta");
        int offset = metaObj.getInt("offset");

        // A JSON null arrives as the text "null" and is replaced with Java null to signal the last
        // page.
        String next = metaObj.getString("next");
        if(next.equals("null")) {
            next = null;
        }

        JSONArray objectArr =  obj.getJSONArray("objects");
        int length = objectArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = objectArr.getJSONObject(i);
            Library library = Library.build(object);
            // The same paging values go on each entry, so any entry can start the next fetch.
            library.setNext(next);
            library.setOffset(offset);
            libraryList.add(library);
        }

        return libraryList;
    }

    @Override
    protected List<Library> convertJson(JSONArray obj) throws ServerApiException, JSONException {
        // null is returned for a top-level array.
        return null;
    }

    @Override
    protected Class<? extends RequestConnector> getConnectorClass() {
        Class<? extends RequestConnector> clazz;
        // When forced, NoCacheConnector; otherwise CacheConnector.
        if (mIsForceRequest) {
            clazz = NoCacheConnector.class;
        } else {
            clazz = CacheConnector.class;
        }
        return clazz;
    }
}
