/*
 * Holds one entry of a trending list, built from a server JSON object and stored in the AList
 * table. build reads five required string keys, and getString throws JSONException if any is
 * missing. The database generates the id, and mNext and mOffset change only through their setters.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "AList")
public class TrendingAList implements Serializable {

	@DatabaseField(generatedId = true)
	private int mId;
	@DatabaseField
	private String mProfileImageURL;
	@DatabaseField
	private String mName;
	@DatabaseField
	private String mScreenName;
	@DatabaseField
	private String mBio;
	@DatabaseField
	private String mHomePage;
	
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	public static TrendingAList build(JSONObject jo) throws JSONException {
		TrendingAList aListObj = new TrendingAList();

		aListObj.mProfileImageURL = jo.getString("profile_image_url");
		aListObj.mName            = jo.getString("name");
		// The "@" is added while building, so "diver" becomes "@diver" and the stored and returned
		// value already carries the prefix.
		aListObj.mScreenName      = "@" + jo.getString("screen_name");
		aListObj.mBio             = jo.getString("bio");
		aListObj.mHomePage        = jo.getString("homepage");

		return aListObj;
	}

	public String getProfileImageURL() {
		return mProfileImageURL;
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getBio() {
		return mBio;
	}

	public String getHomePage() {
		return mHomePage;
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
