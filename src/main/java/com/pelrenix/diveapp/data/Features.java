/*
 * Models one features list entry that build parses from server JSON; ORMLite stores it in the
 * Features table, keyed by the JSON id. The short date getter gives an empty string when the
 * publication date did not parse. build leaves next and offset unset, and callers set them
 * afterwards.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Features")
public class Features implements Serializable {
	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private String mTitle;
	@DatabaseField
	private String mThumbnailURL;
	@DatabaseField
	private Date mPubDate;
	@DatabaseField
	private String mBody;
	@DatabaseField
	private String mPermalink;
	@DatabaseField
	private String mResourceURI;
	@DatabaseField
	private String mSourceName;
	@DatabaseField
	private String mSourceURL;
	@DatabaseField
	private String mTeaser;
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	/**
	 * The strict getters throw JSONException for any missing key. The permalink and source URL are
	 * stored exactly as received, without the Urls.BASE_URL prefix that Dashboard, Event and
	 * Library add to their links.
	 */
	public static Features build(JSONObject obj) throws JSONException {

		Features fdb = new Features();
		fdb.mId = obj.getInt("id");
		fdb.mTitle = obj.getString("title");
		fdb.mThumbnailURL = obj.getString("thumbnail_url");
		try {
			// The "T" is replaced by a space so the timestamp fits the pattern. On a parse failure
			// the error is logged, mPubDate stays null, and the remaining fields are still read.
			fdb.mPubDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
					.parse(obj.getString("pub_date").replace("T", " "));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		fdb.mBody = obj.getString("body");
		fdb.mPermalink = obj.getString("permalink");
		fdb.mResourceURI = obj.getString("resource_uri");
		fdb.mSourceName = obj.getString("source_name");
		fdb.mSourceURL = obj.getString("source_url");
		fdb.mTeaser = obj.getString("teaser");
		return fdb;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getThumbnailURL() {
		return mThumbnailURL;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	/**
	 * The date is written as a two-digit month, day and year separated by slashes, using English
	 * symbols in any locale.
	 */
	public String getPubDateToString() {
		SimpleDateFormat format;

		String FORMAT = "MM/dd/yy";

		if (Locale.getDefault().equals(Locale.ENGLISH)) {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		} else {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		}
		// A pub_date that did not parse gives an empty string.
		return mPubDate == null ? "" : format.format(mPubDate);
	}

	public String getBody() {
		return mBody;
	}

	public String getPermalink() {
		return mPermalink;
	}

	public String getResourceURI() {
		return mResourceURI;
	}

	public String getSourceName() {
		return mSourceName;
	}

	public String getSourceURL() {
		return mSourceURL;
	}

	public String getTeaser() {
		return mTeaser;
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
