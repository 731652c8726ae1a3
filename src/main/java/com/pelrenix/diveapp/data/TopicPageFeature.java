/*
 * A feature entry on a topic page. It reuses every field of TopicPageNews but has its own
 * @DatabaseTable, so it is stored in a separate TopicPageFeature table. buildFeature fills the
 * same JSON keys as TopicPageNews.build, and build forwards to it.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "TopicPageFeature")
public class TopicPageFeature extends TopicPageNews {

	// Hides TopicPageNews.build so features are built as TopicPageFeature
	public static TopicPageNews build(JSONObject jo) throws JSONException {
		// Static methods are chosen by the class named at the call, so a call to
		// TopicPageNews.build still creates a plain TopicPageNews, not a feature.
		return buildFeature(jo);
	}

	public static TopicPageFeature buildFeature(JSONObject jo) throws JSONException {
		final TopicPageFeature topicPageObj = new TopicPageFeature();
		
		topicPageObj.mType = jo.getString("type");
		topicPageObj.mTitle = jo.getString("title");
		topicPageObj.mThumbnailURL = jo.getString("thumbnail_url");
		topicPageObj.mSourceName = jo.getString("source_name");
		topicPageObj.mPermalink = jo.getString("permalink");
		topicPageObj.mHeaderCroppedImage = jo.getString("header_cropped_image");
		topicPageObj.mAuthorLine = jo.getString("author_line");
				
		try {
		    SimpleDateFormat pubFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		    Date parsed = pubFormat.parse(jo.getString("pub_date").replace("T", " "));
		    topicPageObj.mPubDate = parsed;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return topicPageObj;
	}
	
	/**
	 * TopicPageNews has no getter for the cropped header image, so this subclass is where that
	 * value is read.
	 */
	public String getHeaderImageURL() {
		return mHeaderCroppedImage;
	}
	
}
