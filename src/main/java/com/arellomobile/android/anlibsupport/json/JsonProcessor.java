/*
 * Holds the shared state for one field: the target object, the JSON object, the reflected field
 * and its annotation.
 */
package com.arellomobile.android.anlibsupport.json;

import java.lang.reflect.Field;

import org.json.JSONObject;

abstract class JsonProcessor {
	Object mTarget;
	JSONObject mJson;
	Field mField;
	JsonField mAnnotaion;

	abstract void readJson();

	abstract void writeJson();

	/**
	 * Builds a label such as "User#birthday"; mTarget and mField must already be set.
	 */
	String getField() {
		return new StringBuilder(mTarget.getClass().getSimpleName()).append("#").append(mField.getName()).toString();
	}
}
