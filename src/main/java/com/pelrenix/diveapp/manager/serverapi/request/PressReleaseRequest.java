/*
 * Loads a page of PressRelease items from the press release endpoint or from a next-page path, and
 * gives each item the page's offset and next link from "meta". With the force flag set the request
 * goes through NoCacheConnector; otherwise, including every next-page request, it uses
 * CacheConnector.
 */
package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.JsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.PressRelease;
import com.pelrenix.diveapp.manager.serverapi.CacheConnector;
import com.pelrenix.diveapp.manager.serverapi.NoCacheConnector;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PressReleaseRequest extends JsonRequest <List<PressRelease>> {

	private boolean mIsForceRequest = false;

    public PressReleaseRequest() {
        super(Urls.PRESSRELEASE, ServerRequest.Method.GET);
    }
    public PressReleaseRequest(boolean isForceRequest) {
        super(Urls.PRESSRELEASE, ServerRequest.Method.GET);
        this.mIsForceRequest = isForceRequest;
    }
    /**
     * The path is concatenated to BASE_URL unchanged; this constructor never sets the force flag.
     */
    public PressReleaseRequest(String nextPage) {
        super(Urls.BASE_URL + nextPage, ServerRequest.Method.GET);
    }

	/*
	 *	JSONRequest methods
	 */

	@Override
	protected Class<? extends RequestConnector> getConnectorClass() {
		if(mIsForceRequest) {
			return NoCacheConnector.class;
		} else {
			return CacheConnector.class;
		}
	}

	@Override
	protected List<PressRelease> convertJson(JSONArray obj) throws ServerApiException, JSONException {
		return null;
	}

	@Override
	protected List<PressRelease> convertJson(JSONObject obj) throws ServerApiException, JSONException {
		List<PressRelease> pressReleases = new ArrayList<PressRelease>();	

		JSONObject meta = obj.getJSONObject("meta");
		// meta must hold both "offset" and "next"; getInt and getString throw JSONException if
		// either is missing, failing the whole page.
		int offset = meta.getInt("offset");
		String next = meta.getString("next");
		// A JSON null next comes back as the string "null" and is mapped to null, so items on the
		// final page carry no next link.
		if (next.equals("null")) next = null;

		JSONArray objects = obj.getJSONArray("objects");
		for(int i=0, count=objects.length(); i<count; i++) {
			final PressRelease pressRelease = PressRelease.build(objects.getJSONObject(i));
			pressRelease.setNext(next);
			pressRelease.setOffset(offset);
			pressReleases.add(pressRelease);
		}
		
		return pressReleases;
    }


}
