/*
 * Holds one press release built from a server JSON object and stored in the PressRelease table.
 * build reads title, detail_url and pub_date, and each is required because getString throws
 * JSONException on a missing key. The database generates the id on insert, so build leaves it 0,
 * and mNext and mOffset change only through their setters.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "PressRelease")
public class PressRelease implements Serializable {

	@DatabaseField(generatedId = true)
	private int mId;
	@DatabaseField
	private String mTitle;
	@DatabaseField
    private Date mPubDate;
	@DatabaseField
	private String mDetailUrl;
	
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	public static PressRelease build(JSONObject jo) throws JSONException {
		PressRelease pr = new PressRelease();

		pr.mTitle = jo.getString("title");
		// Joined to Urls.BASE_URL by plain string concatenation whatever form detail_url has. No
		// separator is added between the two parts.
		pr.mDetailUrl = Urls.BASE_URL + jo.getString("detail_url");
		
		// The "T" between date and time is replaced so the text fits the pattern. A ParseException
		// leaves mPubDate null and the object is still returned; a missing pub_date key throws
		// instead.
		try {
		    SimpleDateFormat pubFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		    Date parsed = pubFormat.parse(jo.getString("pub_date").replace("T", " "));
		    pr.mPubDate = parsed;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return pr;
	}

	public String getTitle() {
		return mTitle;
	}

	public Date getPubDate() {
		return mPubDate;
	}

	public String getPubDateToString() {
        String toFormat = "MM/dd/yy";
        SimpleDateFormat toDateFormat = null;

        if (Locale.getDefault().equals(Locale.ENGLISH)) {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        } else {
            toDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
        }

		// A pub_date that did not parse gives an empty string.
		return mPubDate == null ? "" : toDateFormat.format(mPubDate);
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
		mOffset = offset;
	}

}
