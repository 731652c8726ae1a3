/*
 * Models one event entry that build parses from server JSON; ORMLite stores it in the Event table,
 * keyed by the JSON id. Start and end are day-only dates, and each of the two ToString methods
 * formats one of them in a fixed English form. build never fills next and offset: callers set them
 * afterwards, and they are stored with the row.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "Event")
public class Event implements Serializable {
	@DatabaseField(id = true)
	private int mId;
	@DatabaseField
	private String mTitle;
	@DatabaseField(dataType = DataType.DATE)
	private Date mStartDate;
	@DatabaseField(dataType = DataType.DATE)
	private Date mEndDate;
	@DatabaseField
	private String mLocation;
	@DatabaseField
	private String mDetailUrl;
	@DatabaseField
	private boolean mFeatured;
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	/**
	 * Both dates are parsed inside one try. If the start date fails, the end date is never
	 * attempted and both stay null. If only the end date fails, only it stays null. A missing key
	 * throws JSONException.
	 */
	public static Event build(JSONObject obj) throws JSONException {

		Event fdb = new Event();
		fdb.mId = obj.getInt("id");
		fdb.mTitle = obj.getString("title");
		try {
			// The pattern holds only the day, so each date is set to midnight in the device's
			// default time zone.
			fdb.mStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(obj.getString("start_date"));
			fdb.mEndDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(obj.getString("end_date"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		fdb.mLocation = obj.getString("location");
		// The detail_url value is appended to Urls.BASE_URL as given, with no separator added.
		fdb.mDetailUrl = Urls.BASE_URL + obj.getString("detail_url");
		fdb.mFeatured = obj.getBoolean("featured");
		return fdb;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	/**
	 * The start date uses an English month abbreviation, two-digit day and four-digit year,
	 * whatever the device locale.
	 */
	public String getStartDateToString() {
		SimpleDateFormat format;

		String FORMAT = "MMM dd, yyyy";

		if (Locale.getDefault().equals(Locale.ENGLISH)) {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		} else {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		}
		return format.format(mStartDate);
	}

	/**
	 * The end date uses the same English pattern as the start date.
	 */
	public String getEndDateToString() {
		SimpleDateFormat format;

		String FORMAT = "MMM dd, yyyy";

		if (Locale.getDefault().equals(Locale.ENGLISH)) {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		} else {
			format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
		}
		return format.format(mEndDate);
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getDetailUrl() {
		return mDetailUrl;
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
