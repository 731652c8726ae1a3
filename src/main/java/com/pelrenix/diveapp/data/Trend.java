/*
 * Holds one trend post parsed from a server JSON object. It carries ORMLite field annotations but
 * no @DatabaseTable, so no table name is set here. build fills every field except the paging pair
 * mNext and mOffset, which change only through their setters. Each JSON key is required, because
 * getInt and getString throw JSONException when a key is missing.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.Util;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Trend implements Serializable {

	/**
	 * The server id is the primary key as given, not one generated by the database.
	 */
	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private String mProfileImageURL;
	@DatabaseField
	private String mAuthorName;
	@DatabaseField
	private String mScreenName;
	@DatabaseField                        
	private String mContent;
	@DatabaseField
	private String mDetailUrl;
	@DatabaseField
	private Date mPubDate;
	
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	public static Trend build(JSONObject jo) throws JSONException {
		Trend trend = new Trend();

		trend.mId              = jo.getInt("id");
		trend.mProfileImageURL = jo.getString("profile_image_url");
		trend.mAuthorName      = jo.getString("author_name");
		// A screen_name of "diver" is stored as "@diver", so getScreenName already includes the
		// prefix.
		trend.mScreenName      = "@" + jo.getString("screen_name");
		trend.mContent         = jo.getString("content");
		// Joined to Urls.BASE_URL by plain concatenation, without checking the form of detail_url.
		trend.mDetailUrl       = Urls.BASE_URL + jo.getString("detail_url");
		
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		    trend.mPubDate = df.parse(jo.getString("pub_date").replace("T", " "));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return trend;
	}

	public int getId() {
		return mId;
	}

	public String getProfileImageURL() {
		return mProfileImageURL;
	}

	public String getAuthorName() {
		return mAuthorName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getContent() {
		return mContent;
	}

	public Date getPubDate() {
		return mPubDate;
	}
	
	/**
	 * Passes mPubDate to Util.getTimeAgo. The value is null when pub_date failed to parse.
	 */
	public String getTimeAgo() {
		return Util.getTimeAgo(mPubDate);
	}
	
	public String getDetailUrl() {
		return mDetailUrl;
	}

	public String getNext() {
		return mNext;
	}

	public void setNext(String next) {
		this.mNext = next;
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		this.mOffset = offset;
	}
	
}
