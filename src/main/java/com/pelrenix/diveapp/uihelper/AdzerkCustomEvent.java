/*
 * Requests one ad from the ad server and turns the reply into an AdzerkAd for a delegate.
 * requestAdWithAdTypes builds a placement request from resource IDs and the given ad types, then
 * posts it with HttpJsonPost. HttpJsonPost calls back into processFinish, which looks up the
 * "div1" decision and either delivers a parsed AdzerkAd or calls processFailed. delegate must be
 * assigned before the request starts.
 */
package com.pelrenix.diveapp.uihelper;

import android.content.Context;
import android.content.res.Resources;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.net.http.HttpJsonPost;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdzerkCustomEvent implements HttpJsonPost.AsyncResponse {

	HttpJsonPost asyncTask = new HttpJsonPost(this);
	AdzerkResponse delegate;
	
	void requestAdWithAdTypes(String adTypes, Context context) throws Exception{
		JSONObject params = constructJSONToPost(adTypes, context);
		
		// init and execute run in that order: the URL and body are set before the async post
		// begins.
		asyncTask.init("http://engine.adzerk.net/api/v2", params);
		
		asyncTask.execute();
	}
	
	private static JSONObject constructJSONToPost(String adTypes, Context context) throws JSONException {
		Resources res = context.getResources(); // resources hold the site and zone ids

		JSONObject placements = new JSONObject();
		// The "div1" name must match the key that processFinish reads from "decisions".
		placements.put("divName", "div1");
		placements.put("networkId", 862);
		placements.put("siteId", res.getInteger(R.integer.adzerk_app_id));
		// adTypes is JSON array text, for example "[22, 23]", parsed into a JSONArray.
		placements.put("adTypes", new JSONArray(adTypes));
		// Arrays.toString produces JSON-compatible text, so an int[] {5, 7} becomes "[5, 7]",
		// which parses back as a JSONArray.
		String zoneIds = Arrays.toString(res.getIntArray(R.array.zone_id));
		placements.put("zoneIds", new JSONArray(zoneIds));

		JSONObject params = new JSONObject();
		params.put("isMobile", true);
		JSONArray placementsArray = new JSONArray();
		placementsArray.put(placements);
		params.put("placements", placementsArray);
		return params;
	}

	public interface AdzerkResponse {
		void processFinish(AdzerkAd output);
		void processFailed();
	}

	JSONObject receivedObj;

	@Override
	public void processFinish(Object output) {
		try {
			// The callback output is expected to be the response body as a String.
			this.receivedObj = new JSONObject((String) output);
			Object objectThing = ((JSONObject) receivedObj
					.get("decisions")).get("div1");
			if (objectThing.equals(null)) { // JSONObject.NULL equals null when no ad was decided
				throw new JSONException("null div1");
			} else {
				JSONObject div1 = (JSONObject) objectThing;
				AdzerkAd adzerkAd = new AdzerkAd(div1);
				delegate.processFinish(adzerkAd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException, whether from the response, a missing key or AdzerkAd parsing,
			// ends in processFailed.
			delegate.processFailed();
		}
	}

}
