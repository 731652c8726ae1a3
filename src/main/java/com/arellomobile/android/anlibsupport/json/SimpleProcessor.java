/*
 * Converts one field holding a plain value, or a list of plain values, between the target object
 * and the JSONObject that Jsoner assigns before each call. Reading converts each value through the
 * annotation's SimpleFieldType. Writing puts the field value, or the list as a JSONArray, under
 * keyName unchanged. Failures are logged rather than thrown.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * See {@link JsonProcessor}
 */

/*package*/ class SimpleProcessor extends JsonProcessor {

    private static final String TAG = "SimpleProcessor";

    @Override
    /*package*/ void readJson() {
        try {
            final String key = mAnnotaion.keyName();

            if (mAnnotaion.array()) {
                // A missing key or a non-array value is logged and the field keeps its current
                // value.
                final JSONArray array = mJson.optJSONArray(key);

                if (array != null) {
                    if (array.length() == 0 && mAnnotaion.arrayNullIfEmpty()) {
                        mField.set(mTarget, null);

                        return;
                    }

                    final ArrayList<Object> list = new ArrayList<Object>(array.length());

                    for(int i = 0; i < array.length(); i++) {
                        try {
                            // With nullable set, JSON null elements stay null in the list;
                            // otherwise they become the type's default.
                            final Object data = mAnnotaion.simpleFieldType().getValue(array, i, mAnnotaion.nullable());
                            list.add(data);
                        } catch (ClassCastException e) {
                            SysLog.ef(TAG, "Could not read array item: index = " + i);
                        }
                    }

                    mField.set(mTarget, list);
                } else {
                    SysLog.ef(TAG, "Could not read field: " + getField());
                }
            } else {
                // The converted value is assigned directly, so the field type must accept the
                // boxed result, for example Integer for INTEGER; otherwise set throws
                // IllegalArgumentException, which is logged below.
                final Object data = mAnnotaion.simpleFieldType().getValue(mJson, key, mAnnotaion.nullable());
                mField.set(mTarget, data);
            }
        } catch (IllegalArgumentException e) {
            SysLog.ef(TAG, "Could not read field: " + getField(), e);
        } catch (IllegalAccessException e) {
            SysLog.ef(TAG, "Could not read field: " + getField(), e);
        }
    }

    @Override
    /*package*/ void writeJson() {
        try {
            final Object data = mField.get(mTarget);
            final String key = mAnnotaion.keyName();

            if (data != null) {
                if (mAnnotaion.array()) {
                    try {
                        final List<?> list = (List<?>)data;

                        // An empty list becomes JSON null only when both arrayNullIfEmpty and
                        // nullable are set; otherwise an empty JSONArray is written.
                        if (list.size() == 0 && mAnnotaion.arrayNullIfEmpty() && mAnnotaion.nullable()) {
                            mJson.put(key, JSONObject.NULL);
                            return;
                        }

                        mJson.put(key, Jsoner.writeSimpleArray(list));
                    } catch (ClassCastException e) {
                        SysLog.ef(TAG, "Could not read array list for field: " + getField(), e);
                    }
                } else {
                    // The value is put without conversion, relying on JSONObject.put to accept it.
                    mJson.put(key, data);
                }
            } else if (mAnnotaion.array() && mAnnotaion.arrayCanBeEmpty()) {
                mJson.put(key, new JSONArray());
            } else if (mAnnotaion.nullable()) {
                mJson.put(key, JSONObject.NULL);
            }
        } catch (IllegalArgumentException e) {
            SysLog.ef(TAG, "Could not write field: " + getField(), e);
        } catch (IllegalAccessException e) {
            SysLog.ef(TAG, "Could not write field: " + getField(), e);
        } catch (JSONException e) {
            SysLog.ef(TAG, "Could not write field: " + getField(), e);
        }
    }
}
