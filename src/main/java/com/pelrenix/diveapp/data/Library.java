/*
 * Models one library listing entry that build parses from server JSON; ORMLite stores it in the
 * Library table.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Library")
public class Library implements Serializable {
	/**
	 * The database generates this id on insert, and build reads no id from the JSON.
	 */
	@DatabaseField(generatedId = true)
	private int mId;
	@DatabaseField
	private String mTitle;
	@DatabaseField
	private String mSponsor;
	@DatabaseField
	private String mDetailURL;
	@DatabaseField
	private boolean mFeatured;
	@DatabaseField()
	private String mNext;
	@DatabaseField
	private int mOffset;

	/**
	 * A missing key throws JSONException. detail_url is appended to Urls.BASE_URL as given. next
	 * and offset stay null and 0 until their setters are called.
	 */
	public static Library build(JSONObject obj) throws JSONException {
		Library ld = new Library();
		ld.mTitle = obj.getString("title");
		ld.mSponsor = obj.getString("sponsor");
		ld.mDetailURL = Urls.BASE_URL + obj.getString("detail_url");
		ld.mFeatured = obj.getBoolean("featured");
		return ld;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSponsor() {
		return mSponsor;
	}

	public String getDetailURL() {
		return mDetailURL;
	}

	public boolean isFeatured() {
		return mFeatured;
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
