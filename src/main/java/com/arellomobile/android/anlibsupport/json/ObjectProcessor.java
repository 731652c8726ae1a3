/*
 * Converts one field whose value is a nested object or a list of objects, reading and writing
 * through the annotation, field, JSON object and target that Jsoner sets on the processor before
 * each call. The annotation selects one of three layouts: inline, where the nested object's keys
 * share the parent JSONObject; array, a JSONArray under keyName; or a plain nested object under
 * keyName. The readable and writeable flags pick between the type's own JReadable or JWriteable
 * methods and Jsoner's annotation-driven conversion. Errors are logged and the field skipped, so
 * one bad field does not stop the rest of the object.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * See {@link JsonProcessor}
 */

/*package*/ class ObjectProcessor extends JsonProcessor {

    private static final String TAG = "ObjectProcessor";

    @Override
    /*package*/ void readJson() {
        // Inline and array layouts conflict because inline has no key to hold an array, so the
        // field is skipped.
        if (mAnnotaion.inline() && mAnnotaion.array()) {
            SysLog.ef(TAG, "Could not read field: inline and array cannot be true both. " + getField());
            return;
        }

        try {
            JSONObject json = null;

            if (mAnnotaion.inline()) {
                // Inline reading parses the nested object from the parent JSONObject itself,
                // matching how writeJson merged its keys into the parent.
                json = mJson;
            } else if (mAnnotaion.array()) {
                final Class<?> clazz = mAnnotaion.arrayItemClass();

                // Void.class means arrayItemClass was left unset; the thrown
                // IllegalArgumentException is caught below and logged.
                if (clazz == Void.class) {
                    throw new IllegalArgumentException("Priference arrayItemType must be set for field: " + getField());
                }

                final JSONArray array = mJson.optJSONArray(mAnnotaion.keyName());

                if (array != null) {
                    // An empty array becomes null instead of an empty list only when
                    // arrayNullIfEmpty is set.
                    if (array.length() == 0 && mAnnotaion.arrayNullIfEmpty()) {
                        mField.set(mTarget, null);
                        return;
                    }

                    if (mAnnotaion.readable()) {
                        try {
                            // Readable item types use each item's own readJson; if readArray
                            // cannot create instances it returns null, and the field is set to
                            // null.
                            ArrayList<? extends Jsoner.JReadable> data = Jsoner.readArray(array, (Class<? extends Jsoner.JReadable>) clazz);
                            mField.set(mTarget, data);
                            return;
                        } catch (ClassCastException e) {
                            SysLog.ef(TAG, "Could not read Buildable array field: " + getField(), e);
                            return;
                        }
                    } else {
                        ArrayList<?> data = Jsoner.readArrayOfObject(array, clazz);
                        mField.set(mTarget, data);
                        return;
                    }
                } else {
                    // A missing key, or a value that is not an array, clears the field to null.
                    mField.set(mTarget, null);
                    return;
                }
            } else {
                // optJSONObject gives null for a missing key or a non-object value, which
                // readJsonInternal turns into a null field.
                json = mJson.optJSONObject(mAnnotaion.keyName());
            }

            readJsonInternal(json);
        } catch (IllegalArgumentException e) {
            SysLog.ef(TAG, "Could not read field: " + getField(), e);
        } catch (IllegalAccessException e) {
            SysLog.ef(TAG, "Could not read field: " + getField(), e);
        }
    }

    /**
     * Builds the field's value from its declared type's no-argument constructor. With readable
     * set, the object fills itself and is stored only if readJson returns true, otherwise the
     * field keeps its old value; without it, Jsoner.readJson is used, and its null result on
     * failure is stored. IllegalAccessException from the constructor propagates to readJson's
     * handler.
     */
    private void readJsonInternal(JSONObject json) throws IllegalArgumentException, IllegalAccessException {
        if (json != null) {
            final Class<?> clazz = mField.getType();

            if (mAnnotaion.readable()) {
                try {
                    final Jsoner.JReadable object = (Jsoner.JReadable) clazz.newInstance();

                    final boolean result = object.readJson(json);

                    if (result) {
                        mField.set(mTarget, object);
                    }
                } catch (ClassCastException e) {
                    SysLog.ef(TAG, "Could not read Buildable field: " + getField(), e);
                } catch (InstantiationException e) {
                    SysLog.ef(TAG, "Could not read Buildable field: " + getField(), e);
                }
            } else {
                Object object = Jsoner.readJson(json, clazz);
                mField.set(mTarget, object);
            }
        } else {
            mField.set(mTarget, null);
        }
    }

    @Override
    /*package*/ void writeJson() {
        if (mAnnotaion.inline() && mAnnotaion.array()) {
            SysLog.ef(TAG, "Could not write field: inline and array cannot be true both. " + getField());
            return;
        }

        try {
            final Object data = mField.get(mTarget);
            final String key = mAnnotaion.keyName();

            if (data != null) {
                JSONObject json = null;

                // The non-array value is built before the layout is chosen, so the inline branch
                // below always has a non-null object to copy from.
                if (!mAnnotaion.array()) {
                    json = writeJsonInternal(data);

                    if (json == null) {
                        SysLog.ef(TAG, "Could not write field: " + getField());
                        return;
                    }

                }

                // Copies each key of the nested object into the parent, replacing any parent key
                // with the same name.
                if (mAnnotaion.inline()) {
                    final Iterator<String> iterator = json.keys();

                    while (iterator.hasNext()) {
                        final String keyString = iterator.next();
                        mJson.put(keyString, json.get(keyString));
                    }
                } else if (mAnnotaion.array()) {
                    try {
                        final List<? extends Object> list = (List<? extends Object>) data;

                        // An empty list is written as JSON null only when both arrayNullIfEmpty
                        // and nullable are set; otherwise it becomes an empty array.
                        if (list.size() == 0 && mAnnotaion.arrayNullIfEmpty() && mAnnotaion.nullable()) {
                            mJson.put(key, JSONObject.NULL);
                            return;
                        }

                        if (mAnnotaion.writeable()) {
                            final List<? extends Jsoner.JWriteable> list2 = (List<? extends Jsoner.JWriteable>)data;
                            mJson.put(key, Jsoner.writeArray(list2));
                        } else {
                            mJson.put(key, Jsoner.writeArrayOfObject(list));
                        }
                    } catch (ClassCastException e) {
                        SysLog.ef(TAG, "Could not write array for field: " + getField(), e);
                    }
                } else {
                    mJson.put(key, json);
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
        } catch (final Jsoner.InvalidItemException e) {
            SysLog.ef(TAG, "Could not write Jsonable field: " + getField(), e);
        }
    }

    /**
     * With writeable set, the object's own writeJson result is used if it is a JSONObject. Any
     * other non-null result is stored directly under keyName and null is returned, so writeJson
     * logs and returns without writing anything further. Without writeable, Jsoner.writeJson
     * handles the object.
     */
    private JSONObject writeJsonInternal(Object object) throws JSONException, Jsoner.InvalidItemException{
        JSONObject json = null;
        if (mAnnotaion.writeable()) {
            Object data2 = null;
            try {
                data2 = ((Jsoner.JWriteable)object).writeJson();
                json = (JSONObject)data2;
            } catch (ClassCastException e) {
                // Not a JSONObject: store the written value directly under the key
                if (data2 != null) {
                    mJson.put(mAnnotaion.keyName(), data2);
                    json = null;
                }
            }
        } else {
            json = Jsoner.writeJson(object);
        }

        return json;
    }
}
