/*
 * Models one job posting and stores it in the Job table through ORMLite. The four text fields are
 * filled from the JSON keys named in their JsonField annotations. There is no build method here,
 * so any parsing goes through those annotations.
 */
package com.pelrenix.diveapp.data;

import com.arellomobile.android.anlibsupport.json.JsonField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Job")
public class Job implements Serializable {
	/**
	 * The database generates this id on insert and nothing takes it from the JSON, so saving the
	 * same posting twice gives two rows.
	 */
	@DatabaseField(generatedId = true)
	private int mId;
	@JsonField(keyName = "title")
	@DatabaseField
	private String mTitle;
	@JsonField(keyName = "company")
	@DatabaseField
	private String mCompany;
	@JsonField(keyName = "location")
	@DatabaseField
	private String mLocation;
	@JsonField(keyName = "source_url")
	@DatabaseField
	private String mSourceUrl;
	/**
	 * next and offset carry no JsonField, so they stay null and 0 until their setters run.
	 */
	@DatabaseField
	private String mNext;
	@DatabaseField
	private int mOffset;

	public String getTitle() {
		return mTitle;
	}

	public String getCompany() {
		return mCompany;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getSourceUrl() {
		return mSourceUrl;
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
