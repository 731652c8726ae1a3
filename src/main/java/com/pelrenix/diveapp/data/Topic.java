/*
 * A topic persisted by ORMLite and built from a server JSON object. build reads only id and name,
 * so mOffset keeps its default of 0.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One topic, keyed by the server's id; the id is what news and topic-page requests filter on.
 */
@DatabaseTable(tableName = "Topic")
public class Topic implements Serializable {

	/**
	 * Serves as the table's primary key, so two topics with the same id map to one row.
	 */
	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private String mName;
	/**
	 * CacheNetworkAsyncLoader reads cached rows by this column. Topics come in one page, so it
	 * stays 0.
	 */
	@DatabaseField
	private int mOffset;

	public static Topic build(JSONObject jo) throws JSONException {
		Topic topic = new Topic();
		// A missing id or name throws JSONException to the caller of build.
		topic.mId = jo.getInt("id");
		topic.mName = jo.getString("name");
		return topic;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}
