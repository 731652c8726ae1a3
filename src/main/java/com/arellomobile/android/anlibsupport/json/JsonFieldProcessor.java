/*
 * Base for user-supplied single-value converters. readJson passes the raw value at keyName to
 * readField and stores the result in the field. writeJson puts the result of writeField under the
 * key. Subclasses implement only the two conversions, and a JSONException they throw is logged.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import org.json.JSONException;

public abstract class JsonFieldProcessor extends JsonProcessor {
	private static final String TAG = "FieldProcessor";


	@Override
	void readJson() {
		String keyName = mAnnotaion.keyName();

		try {
			// opt returns null for a missing key, so readField receives null and its result is
			// still stored.
			mField.set(mTarget, readField(mJson.opt(keyName)));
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
			// If writeField returns null, org.json's put removes the key instead of writing JSON
			// null.
			mJson.put(keyName, writeField(object));
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		} catch (JSONException e) {
			SysLog.ef(TAG, "Could not write field: " + getField(), e);
		}
	}

	public abstract Object readField(Object obj) throws JSONException;

	public abstract Object writeField(Object obj) throws JSONException;

}
