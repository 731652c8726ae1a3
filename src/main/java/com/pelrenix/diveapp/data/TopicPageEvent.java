/*
 * Holds one event entry from a topic page JSON object, stored in the TopicPageEvent table. build
 * copies six required string keys, with getString throwing JSONException if any is missing, and
 * then makes the detail URL absolute. The date stays the server's display text and is never parsed
 * into a Date.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "TopicPageEvent")
public class TopicPageEvent implements Serializable {
	
	/**
	 * The database assigns this on insert, so build leaves it 0.
	 */
	@DatabaseField(generatedId = true)
	protected int mId;
	@DatabaseField
	protected String mType;
	@DatabaseField
	protected String mTitle;
	@DatabaseField
	protected String mLocation;
	@DatabaseField
	protected String mDetailURL;
	@DatabaseField
	protected String mDescription;
	@DatabaseField
	protected String mDateString;
	
	public static TopicPageEvent build(JSONObject jo) throws JSONException {
		TopicPageEvent topicPageObj = new TopicPageEvent();
		
		topicPageObj.mType = jo.getString("type");
		topicPageObj.mTitle = jo.getString("title");
		topicPageObj.mLocation = jo.getString("location");
		topicPageObj.mDetailURL = jo.getString("detail_url");
		topicPageObj.mDescription = jo.getString("description");
		topicPageObj.mDateString = jo.getString("date_string");
		
		// Relative detail URLs are resolved against the server base URL
		try {
			URI given_uri = new URI(topicPageObj.mDetailURL);
			if(!given_uri.isAbsolute()) {
				topicPageObj.mDetailURL = Urls.BASE_URL + given_uri;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return topicPageObj;
	}
	
	/* Start getters */
	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}
	
    public String getDetailUrl() {
		return mDetailURL;
	}
    
    public String getLocation() {
		return mLocation;
	}
    
    public String getDescription() {
		return mDescription;
	}
    
    public String getDateString() {
		return mDateString;
	}
	/* End getters */
}
