/*
 * Names the plain value kinds a JsonField can hold and reads each one from a JSONObject by key or
 * from a JSONArray by index, using the matching org.json opt accessor. UNSPECIFIED returns the raw
 * stored value without conversion. Results come back boxed as Object, so the caller can assign
 * them to a field or add them to a list. The nullable flag decides whether a JSON null, or a
 * missing entry, becomes a Java null or the accessor's default.
 */
package com.arellomobile.android.anlibsupport.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Simple filed types. Use it for {@link JsonField} annotation
 *
 */

public enum SimpleFieldType {
    UNSPECIFIED,
    INTEGER,
    LONG,
    DOUBLE,
    STRING,
    BOOLEAN;

    Object getValue(JSONObject json, String key, boolean nullable) {
        Object data = null;

        // isNull is true for both a missing key and JSON null, so with nullable set either gives
        // null. Without nullable, the opt accessor's default is used; for example, INTEGER on a
        // missing key yields 0.
        if (!nullable || !json.isNull(key)) {
            switch (this) {
            case INTEGER:
                data = json.optInt(key);
                break;
            case LONG:
                data = json.optLong(key);
                break;
            case DOUBLE:
                data = json.optDouble(key);
                break;
            case STRING:
                data = json.optString(key);
                break;
            case BOOLEAN:
                data = json.optBoolean(key);
                break;
            case UNSPECIFIED:
                data = json.opt(key);
                break;
            }
        }
        return data;
    }

    Object getValue(JSONArray json, int i, boolean nullable) {
        Object data = null;

        // Same rule as the key-based version, applied to one array index.
        if (!nullable || !json.isNull(i)) {
            switch (this) {
            case INTEGER:
                data = json.optInt(i);
                break;
            case LONG:
                data = json.optLong(i);
                break;
            case DOUBLE:
                data = json.optDouble(i);
                break;
            case STRING:
                data = json.optString(i);
                break;
            case BOOLEAN:
                data = json.optBoolean(i);
                break;
            case UNSPECIFIED:
                data = json.opt(i);
                break;
            }
        }
        return data;
    }
}
