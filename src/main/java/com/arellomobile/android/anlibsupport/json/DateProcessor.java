/*
 * Converts one annotated field between a JSON string (or an array of strings) and Date values,
 * using SimpleDateFormat with the annotation's pattern. readJson parses the value under keyName in
 * mJson and sets the field on mTarget. writeJson formats the field back into mJson under the same
 * key. The inherited mTarget, mJson, mField and mAnnotaion must be set before either call.
 * Failures are logged rather than thrown, so the field or key can be left unchanged.
 */
package com.arellomobile.android.anlibsupport.json;

import android.annotation.SuppressLint;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DateProcessor extends JsonProcessor {
	private static final String TAG = "DateProcessor";

	@Override
	@SuppressLint("SimpleDateFormat")
	void readJson() {

		try {
			String datePattern = mAnnotaion.datePattern();
			// Reading has no fallback pattern. An empty datePattern is thrown here, lands in the
			// outer IllegalArgumentException handler, and is only logged.
			if (datePattern.equals("")) {
				throw new IllegalArgumentException("Prefernce dataPattern must be set for field: " + getField());
			}

			// A new formatter is built on each call, so no formatter instance is shared between
			// fields or calls.
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
			if (mAnnotaion.array()) {
				// read array
				JSONArray jsonArray = mJson.optJSONArray(mAnnotaion.keyName());
				if (jsonArray == null) {
					SysLog.ef(TAG, "Could not read field: " + getField());
					return;
				}
				// An empty array becomes null only when arrayNullIfEmpty is set; otherwise an
				// empty list is stored.
				if (jsonArray.length() == 0 && mAnnotaion.arrayNullIfEmpty()) {
					mField.set(mTarget, null);
					return;
				} else {
					ArrayList<Object> array = readArray(jsonArray);
					ArrayList<Date> dateArray = new ArrayList<Date>();
					// Every element must be a string in the pattern. The first non-string or
					// unparsable element aborts the read before the field is set, so no partial
					// list is stored.
					for (Object el : array) {
						try {
							String date = (String) el;
							dateArray.add(dateFormat.parse(date));
						} catch (ClassCastException e) {
							SysLog.ef(TAG, "Could not read field: " + getField(), e);
							return;
						} catch (ParseException e) {
							SysLog.ef(TAG, "Could not parse Date for field: " + getField(), e);
							return;
						}
					}
					mField.set(mTarget, dateArray);
					return;
				}
			} else {
				// read single
				String date = mJson.optString(mAnnotaion.keyName());
				// optString yields "" for a missing key, and a JSON null can come back as the text
				// "null". Both are stored as a null Date instead of being parsed.
				if (date == null || date.length() == 0 || date.equals("null")) {
					mField.set(mTarget, null);
					return;
				}
				try {
					mField.set(mTarget, dateFormat.parse(date));
				} catch (ParseException e) {
					SysLog.ef(TAG, "Could not parse Date for field: " + getField(), e);
					return;
				}
			}
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
	}

	/**
	 * Copies every element of the JSON array in index order, keeping JSONObject.NULL entries as
	 * they are. Null input is rejected with IllegalArgumentException.
	 */
	static ArrayList<Object> readArray(JSONArray array) {
		if (array == null) {
			throw new IllegalArgumentException("JSONArray cannot be null");
		}
		ArrayList<Object> list = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(array.opt(i));
			} catch (ClassCastException e) {
				SysLog.ef(TAG, "Could not read array item: index = " + i);
			}
		}
		return list;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	void writeJson() {
		Object fieldData;
		try {
			fieldData = mField.get(mTarget);
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
			return;
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
			return;
		}
		final String keyName = mAnnotaion.keyName();
		// For a null field, an array field with arrayCanBeEmpty writes []. Otherwise a nullable
		// field writes JSON null, and any other field leaves the key unwritten.
		if (fieldData == null) {
			if (mAnnotaion.array() && mAnnotaion.arrayCanBeEmpty()) {
				try {
					mJson.put(keyName, new JSONArray());
					return;
				} catch (JSONException e) {
					SysLog.ef(TAG, "Could not write field: " + getField(), e);
					return;
				}
			}
			if (mAnnotaion.nullable()) {
				try {
					mJson.put(keyName, JSONObject.NULL);
					return;
				} catch (JSONException e) {
					SysLog.ef(TAG, "Could not write field: " + getField(), e);
					return;
				}
			}
			return;
		}
		try {
			// When datePatternOut is set it overrides datePattern for output. For example, a field
			// can be parsed with yyyy-MM-dd HH:mm:ss and written with yyyy-MM-dd.
			String datePattern = mAnnotaion.datePatternOut();
			if (datePattern.equals("")) {
				datePattern = mAnnotaion.datePattern();
			}
			if (datePattern.equals("")) {
				throw new IllegalArgumentException("Prefernce dataPattern must be set for field: " + getField());
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
			if (mAnnotaion.array()) {
				ArrayList<Date> dateArray;
				try {
					dateArray = (ArrayList<Date>) fieldData;
				} catch (ClassCastException e) {
					SysLog.ef(TAG, "Could not write Date field: " + getField(), e);
					return;
				}
				// An empty list is written as JSON null only when both arrayNullIfEmpty and
				// nullable are set; otherwise it is written as [].
				if (dateArray.size() == 0 && mAnnotaion.arrayNullIfEmpty() && mAnnotaion.nullable()) {
					mJson.put(keyName, JSONObject.NULL);
					return;
				}
				JSONArray array = new JSONArray();
				// Each element is cast to Date here. A non-Date element ends in the
				// ClassCastException handler below, and the key is not written.
				for (Date date : dateArray) {
					array.put(dateFormat.format(date));
				}
				mJson.put(keyName, array);
			} else {
				Date date = (Date) fieldData;
				mJson.put(keyName, dateFormat.format(date));
				return;
			}
		} catch (ClassCastException e) {
			SysLog.ef(TAG, "Could not write Date field: " + getField(), e);
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (JSONException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
	}

}
