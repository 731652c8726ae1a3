/*
 * Parses one ad decision from the ad server's JSON: click and impression URLs at the top level,
 * and image size, image URL and file name from the first entry of "contents". Any missing key or
 * empty array throws JSONException to the caller.
 */
package com.pelrenix.diveapp.uihelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdzerkAd {
	
	public AdzerkAd(JSONObject div1) throws JSONException {
		this.clickUrl = div1.getString("clickUrl");
		this.impressionUrl = div1.getString("impressionUrl");
		
		JSONArray contentsArray = div1.getJSONArray("contents");
		// Only the first content entry is used; an empty array makes get(0) throw JSONException.
		JSONObject contentsObj = (JSONObject) contentsArray.get(0);
		JSONObject data = (JSONObject) contentsObj.get("data");
		this.adData = new AdData(data);		
	}
	
	public String clickUrl;
	public String impressionUrl;
	
	public AdData adData;
	public class AdData {
		
		public AdData(JSONObject data) throws JSONException {
			// Read as long and widened to float.
			this.width = data.getLong("width");
			this.height = data.getLong("height");
			this.imgUrl = data.getString("imageUrl");
			this.title = data.getString("fileName");
		}
		
		float width;
		float height;
		String imgUrl;
		String title;
	}
}
