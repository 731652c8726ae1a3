/*
 * Maps an annotated field to and from JSON using the constants of the annotation's enumClass,
 * matched by ordinal or by name as enumResolveWay selects. readJson resolves each JSON value to a
 * constant through resolveEnum and stores either a constant or a list of constants. writeJson
 * turns constants back into numbers or names through EnumResolveWay.write. Both methods stop with
 * a log message when enumClass is left at the NullEnum default, and all errors are logged, not
 * thrown.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EnumProcessor extends JsonProcessor {
	private static final String TAG = "EnumProcessor";

	@Override
	void readJson() {
		Class<?> enumClass = mAnnotaion.enumClass();
		if (enumClass == NullEnum.class) {
			SysLog.ef(TAG, "Preference enumClass must be set for reading Enum for field: " + getField());
			return;
		}
		try {
			String keyName = mAnnotaion.keyName();

			// getEnumConstants returns null when the class is not an enum, which is checked next.
			Object[] enumValues = enumClass.getEnumConstants();

			if (enumValues == null) {
				SysLog.ef(TAG, "Could not read Enum in field: " + getField());
				return;
			}

			// The field is cleared before reading, so any later failure leaves it null rather than
			// holding its previous value.
			mField.set(mTarget, null);
			if (mAnnotaion.array()) {
				JSONArray array = mJson.optJSONArray(keyName);
				if (array == null) {
					SysLog.ef(TAG, "Could not read Enum array in field: " + getField());
					return;
				}
				// A list is built unless the array is empty and arrayNullIfEmpty is set. A single
				// unresolvable element stops the loop and leaves the field null.
				if ((array.length() != 0) || !mAnnotaion.arrayNullIfEmpty()) {
					ArrayList<Object> list = new ArrayList<Object>();
					for (int i = 0; i < array.length(); i++) {
						Object resolveEnum = resolveEnum(enumValues, array.opt(i));
						if (resolveEnum != null) {
							list.add(resolveEnum);
						} else {
							SysLog.ef(TAG, "Could not read Enum array in field: " + getField());
							return;
						}
					}
					mField.set(mTarget, list);
				} else {
					mField.set(mTarget, null);
				}
			} else {
				// A missing key gives null from opt. resolveEnum maps that to null, so it is
				// logged as a failure and the field stays null.
				Object value = mJson.opt(keyName);
				Object resolveEnum = resolveEnum(enumValues, value);
				if (resolveEnum != null) {
					mField.set(mTarget, resolveEnum);
					return;
				} else {
					SysLog.ef(TAG, "Could not read Enum in field: " + getField());
					return;
				}
			}
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not read Enum in field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not read Enum in field: " + getField(), e);
		}

	}

	/**
	 * Returns the first constant that matches the raw JSON value. Returns null when no constant
	 * matches or the value is null; for example, with NAME the value "red" matches RED.
	 */
	Object resolveEnum(Object[] enumValues, Object original) {
		if (original == null) {
			return null;
		}
		for (int i = 0; i < enumValues.length; i++) {
			Enum<?> object = (Enum<?>) enumValues[i];
			Object resolve = mAnnotaion.enumResolveWay().resolve(object, original);
			if (resolve != null) {
				return resolve;
			}
		}
		return null;
	}

	@Override
	void writeJson() {
		Class<?> enumClass = mAnnotaion.enumClass();
		if (enumClass == NullEnum.class) {
			SysLog.ef(TAG, "Preference enumClass must be set for reading Enum for field: " + getField());
			return;
		}
		try {
			Object fieldData = mField.get(mTarget);
			final String keyName = mAnnotaion.keyName();
			// A null field is handled like the date writer: [] for an array field with
			// arrayCanBeEmpty, JSON null when nullable, and otherwise the key is omitted.
			if (fieldData == null) {
				if (mAnnotaion.array() && mAnnotaion.arrayCanBeEmpty()) {
					try {
						mJson.put(keyName, new JSONArray());
						return;
					} catch (JSONException e) {
						SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
						return;
					}
				}
				if (mAnnotaion.nullable()) {
					try {
						mJson.put(keyName, JSONObject.NULL);
						return;
					} catch (JSONException e) {
						SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
						return;
					}
				}
				return;
			} else {
				EnumResolveWay enumResolveWay = mAnnotaion.enumResolveWay();
				if (mAnnotaion.array()) {
					try {
						List<?> enumArray = (List<?>) fieldData;
						if (enumArray.size() == 0 && mAnnotaion.arrayNullIfEmpty() && mAnnotaion.nullable()) {
							mJson.put(keyName, JSONObject.NULL);
							return;
						}
						JSONArray array = new JSONArray();
						for (Object object : enumArray) {
							// Each element must be an enum constant. A cast failure is caught
							// below and the key is not written.
							Enum<?> enumItem = (Enum<?>) object;
							array.put(enumResolveWay.write(enumItem));
						}
						mJson.put(keyName, array);
						return;
					} catch (ClassCastException e) {
						SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
					}
				} else {
					try {
						Enum<?> object = (Enum<?>) fieldData;
						mJson.put(keyName, enumResolveWay.write(object));
					} catch (ClassCastException e) {
						SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
		} catch (IllegalAccessException e) {
			SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
		} catch (JSONException e) {
			SysLog.ef(TAG, "Could not write Enum in field: " + getField(), e);
		}

	}
}
