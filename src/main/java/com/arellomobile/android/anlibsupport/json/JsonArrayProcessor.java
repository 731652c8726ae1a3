/*
 * Base for user-supplied array converters. readJson passes the JSON array found under keyName to
 * readArray and stores the result in the field. writeJson puts the result of writeArray under that
 * key. Subclasses supply only the two conversions, and any errors are logged.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayProcessor extends JsonProcessor {
	private static final String TAG = "ArrayProcessor";

	@Override
	void readJson() {
		String keyName = mAnnotaion.keyName();

		try {
			// optJSONArray gives null for a missing or non-array value, so readArray must accept
			// null.
			mField.set(mTarget, readArray(mJson.optJSONArray(keyName)));
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		} catch (JSONException e) {
			SysLog.ef(TAG, "Could not read field: " + getField(), e);
		}
	}

	@Override
	void writeJson() {
		try {
			Object object = mField.get(mTarget);
			String keyName = mAnnotaion.keyName();
			mJson.put(keyName, writeArray(object));
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (JSONException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
	}

	public abstract Object readArray(JSONArray array) throws JSONException;

	public abstract JSONArray writeArray(Object obj) throws JSONException;

}
