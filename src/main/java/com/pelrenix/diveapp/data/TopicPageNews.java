/*
 * Holds one news entry from a topic page JSON object, stored in the TopicPageNews table and
 * extended by TopicPageFeature. The fields are protected so the subclass builder can fill them
 * directly. build reads eight required keys, since getString throws JSONException when any is
 * missing, and parses pub_date into the Date that both formatting getters render. The database
 * generates the id on insert.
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

@DatabaseTable(tableName = "TopicPageNews")
public class TopicPageNews implements Serializable {
	
	@DatabaseField(generatedId = true)
	protected int mId;
	@DatabaseField
	protected String mType;
	@DatabaseField
	protected String mTitle;
	@DatabaseField
	protected String mThumbnailURL;
	@DatabaseField
    protected Date mPubDate;
	@DatabaseField
	protected String mSourceName;
	@DatabaseField
	protected String mPermalink;
	@DatabaseField
	protected String mHeaderCroppedImage;
	@DatabaseField
	protected String mAuthorLine;
	
	/**
	 * Each call creates a new object. The same key reading and date parsing are repeated in
	 * TopicPageFeature.buildFeature, so a change to keys or date handling must be made in both
	 * places.
	 */
	public static TopicPageNews build(JSONObject jo) throws JSONException {
		TopicPageNews topicPageObj = new TopicPageNews();
		topicPageObj.mType = jo.getString("type");
		topicPageObj.mTitle = jo.getString("title");
		topicPageObj.mThumbnailURL = jo.getString("thumbnail_url");
		topicPageObj.mSourceName = jo.getString("source_name");
		topicPageObj.mPermalink = jo.getString("permalink");
		topicPageObj.mHeaderCroppedImage = jo.getString("header_cropped_image");
		topicPageObj.mAuthorLine = jo.getString("author_line");
		
		// For example, "2014-03-05T10:20:30" is rewritten to "2014-03-05 10:20:30" to match the
		// pattern and read in the device's default time zone. On a ParseException, mPubDate stays
		// null and the object is still returned.
		try {
		    SimpleDateFormat pubFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		    Date parsed = pubFormat.parse(jo.getString("pub_date").replace("T", " "));
		    topicPageObj.mPubDate = parsed;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return topicPageObj;
	}
	
	/* Start getters */
	public int getId() {
		// Returns 0 until the object has been saved and given its generated id.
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
     * For 5 March 2014 this gives "03/05/14"; both branches use English, so output does not vary
     * with device locale. A pub_date that did not parse gives an empty string.
     */
    public String getPubDateToString() {
        String toFormat = "MM/dd/yy";
        SimpleDateFormat toDateFormat = null;

        if (Locale.getDefault().equals(Locale.ENGLISH)) {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        } else {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        }

        return mPubDate == null ? "" : toDateFormat.format(mPubDate);
    }
    
    /**
     * For 5 March 2014 this gives "March 5", with English month names on every device. A pub_date
     * that did not parse gives an empty string.
     */
    public String getReadablePubDateToString() {
        String toFormat = "MMMM d";
        SimpleDateFormat toDateFormat = null;

        if (Locale.getDefault().equals(Locale.ENGLISH)) {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        } else {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        }

        return mPubDate == null ? "" : toDateFormat.format(mPubDate);
    }
    
    public String getPermalink() {
		return mPermalink;
	}
    
    public String getSourceName() {
		return mSourceName;
	}
    
    public String getAuthorLine() {
		return mAuthorLine;
	}
	/* End getters */
}
