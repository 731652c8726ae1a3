/*
 * Models one dashboard feed entry that build parses from a server JSON object. ORMLite stores it
 * in the Dashboard table, with the JSON id as primary key. There are no setters, so once build has
 * filled the fields the object is only read through its getters. Entries sort by the server's
 * order value through compareTo.
 */
package com.pelrenix.diveapp.data;

import android.text.Html;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.uihelper.Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Dashboard")
public class Dashboard implements Comparable<Dashboard>, Serializable {
	public static final String NEWS = "news";
	public static final String TWEET = "twitter";
	public static final String EVENT = "event";
	public static final String LIBRARY = "library";
	public static final String PRESS_RELEASE = "pressrelease";

	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private int mObjectId;
	@DatabaseField
	private int mOrder;
	@DatabaseField
	private int mColumn;
	@DatabaseField
	private String mThumbnailURL;
	@DatabaseField
	private String mBody;
	@DatabaseField
	private String mContentType;
	@DatabaseField
	private Date mPubDate;
	@DatabaseField
	private String mResourceURI;
	@DatabaseField
	private boolean mFeatured;
	@DatabaseField
	private boolean mSponsored;
	@DatabaseField
	private String mBanner;
	@DatabaseField
	private String mLink;
	@DatabaseField
	private String mTwitterAuthorImg;
	@DatabaseField
	private String mTwitterAuthorName;
	@DatabaseField
	private String mTwitterScreenName;

	/**
	 * Each key is read with a strict getter, so a missing key or a value of the wrong type throws
	 * JSONException and no Dashboard is returned. A pub_date that fails to parse is only logged:
	 * mPubDate stays null and the other fields are still filled.
	 */
	public static Dashboard build(JSONObject obj) throws JSONException {

		Dashboard fdb = new Dashboard();
		fdb.mId = obj.getInt("id");
		fdb.mObjectId = obj.getInt("object_id");
		fdb.mOrder = obj.getInt("order");
		fdb.mColumn = obj.getInt("column");
		fdb.mThumbnailURL = obj.getString("thumbnail_url");
		fdb.mBody = obj.getString("body");
		fdb.mContentType = obj.getString("content_type");
		fdb.mFeatured = obj.getBoolean("featured");
		fdb.mSponsored = obj.getBoolean("sponsored");
		// Html.fromHtml turns the banner markup into plain text, so entities are decoded, e.g. "A
		// &amp; B" is stored as "A & B".
		fdb.mBanner = Html.fromHtml(obj.getString("banner")).toString();
		// The JSON link is appended to Urls.BASE_URL exactly as given, with no separator added.
		fdb.mLink = Urls.BASE_URL + obj.getString("link");
		fdb.mTwitterAuthorImg = obj.getString("twitter_author_img");
		fdb.mTwitterAuthorName = obj.getString("twitter_author_name");
		// The "@" is added here, so the JSON value "name" is returned as "@name", and an empty
		// value still gives "@".
		fdb.mTwitterScreenName = "@" + obj.getString("twitter_screen_name");
		// The "T" between date and time is replaced by a space to fit the pattern. parse(String)
		// ignores any text after the seconds, and because the pattern has no zone, the time is
		// read in the device's default time zone.
		try {
			fdb.mPubDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
					.parse(obj.getString("pub_date").replace("T", " "));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		fdb.mResourceURI = obj.getString("resource_uri");
		return fdb;
	}

	public int getId() {
		return mId;
	}

	public int getObjectId() {
		return mObjectId;
	}

	public int getOrder() {
		return mOrder;
	}

	public int getColumn() {
		return mColumn;
	}

	public String getThumbnailURL() {
		return mThumbnailURL;
	}

	public String getBody() {
		return mBody;
	}

	public String getContentType() {
		return mContentType;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	/**
	 * The month is always an English three-letter abbreviation, followed by a two-digit day and a
	 * four-digit year, whatever the device locale.
	 */
	public String getPubDateToString() {
		SimpleDateFormat format;

		String FORMAT = "MMM dd, yyyy";

		if (Locale.getDefault().equals(Locale.ENGLISH)) {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		} else {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		}
		return format.format(mPubDate);
	}

	public String getResourceURI() {
		return mResourceURI;
	}

	public boolean isFeatured() {
		return mFeatured;
	}

	public boolean isSponsored() {
		return mSponsored;
	}

	public String getBanner() {
		return mBanner;
	}

	public String getLink() {
		return mLink;
	}

	public String getTimeAgo() {
		return Util.getTimeAgo(mPubDate);
	}

	public String getTwitterAuthorImg() {
		return mTwitterAuthorImg;
	}

	public String getTwitterAuthorName() {
		return mTwitterAuthorName;
	}

	public String getTwitterScreenName() {
		return mTwitterScreenName;
	}

	/**
	 * Returns 1, -1 or 0 rather than a subtraction, so very large or very negative order values
	 * cannot overflow. Two different entries with the same order compare as 0.
	 */
	@Override
	public int compareTo(Dashboard another) {
		if (mOrder > another.getOrder()) {
			return 1;
		} else if (mOrder < another.getOrder()) {
			return -1;
		} else {
			return 0;
		}
	}
}
