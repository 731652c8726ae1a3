/*
 * Holds one news item parsed from a server JSON object and stored by ORMLite in the News table.
 * build is the only place fields are filled from JSON. Each key it reads is required, because
 * org.json getInt, getString and getJSONArray throw JSONException when a key is missing, and that
 * aborts the whole object. build never touches mNext and mOffset; only their setters change them,
 * so a caller must set them before saving if they are wanted.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "News")
public class News implements Serializable {

	/**
	 * The server's id is the primary key as given, not one generated by the database, so two items
	 * with the same id map to the same row.
	 */
	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private String mTitle;
	@DatabaseField
	private String mPermalink;
	@DatabaseField
	private String mBody; 
	@DatabaseField
	private String mThumbnailURL;
	@DatabaseField
    private Date mPubDate;
	@DatabaseField
	private String mSourceName;
	@DatabaseField
	private String mSourceURL;
	@DatabaseField
	private String mTeaser;
	@DatabaseField
	private String mResourceURI;
	
	private List<Integer> mTopics = new ArrayList<Integer>();
	
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	public static News build(JSONObject jo) throws JSONException {
		News news = new News();
		
		news.mId           = jo.getInt("id");
		news.mTitle        = jo.getString("title");
		news.mThumbnailURL = jo.getString("thumbnail_url");
		
		// For example, "2014-03-05T10:20:30" becomes "2014-03-05 10:20:30" and is read in the
		// device's default time zone; parse ignores any text after the seconds. If the text fails
		// to parse, mPubDate stays null and the item is still returned, but a missing pub_date key
		// throws.
		try {
		    SimpleDateFormat pubFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		    Date parsed = pubFormat.parse(jo.getString("pub_date").replace("T", " "));
		    news.mPubDate = parsed;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		news.mBody = jo.getString("body");
		news.mPermalink = jo.getString("permalink");
		news.mResourceURI = jo.getString("resource_uri");
		news.mSourceName = jo.getString("source_name");
		news.mSourceURL = jo.getString("source_url");
		news.mTeaser = jo.getString("teaser");
		
		
		
		// Each entry must convert to an int or getInt throws. An empty array leaves mTopics empty.
		JSONArray ja = jo.getJSONArray("topics");
		int len = ja.length();
		for(int i = 0; i < len; i++) {
			news.mTopics.add(ja.getInt(i));
		}
		
		return news;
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
	 * For 5 March 2014 this gives "03/05/14"; both branches use English, so the result is the same
	 * on every device locale. A pub_date that did not parse gives an empty string.
	 */
	public String getPubDateToString() {
        String toFormat = "MM/dd/yy";
        SimpleDateFormat toDateFormat = null;

        if(Locale.getDefault().equals(Locale.ENGLISH)) {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        } else {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        }

		return mPubDate == null ? "" : toDateFormat.format(mPubDate);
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

	/**
	 * Returns the live list, so a caller that changes it changes this item.
	 */
	public List<Integer> getTopics() {
		return mTopics;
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
		mOffset = offset;
	}

}
