/*
 * Turns objects into org.json values and back by reflection over fields marked with JsonField, and
 * also handles lists of such objects, of plain values and of types that implement JReadable or
 * JWriteable. For each marked field, writeJson and readJson ask the field's type for a
 * JsonProcessor, load it with the annotation, the field, the shared JSONObject and the target
 * object, then call it. The processor does the actual conversion and may call back into this class
 * for nested objects and lists. A class's superclass fields are handled only while each class
 * visited carries JsonObject with inherit set.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper to work with annotated objects
 *
 */

public class Jsoner {
    private static final String TAG = "JsonHelper";

    /**
     * Implemented by types that fill themselves from a JSONObject; a false return makes readArray
     * drop the item and makes ObjectProcessor leave the field unchanged.
     */
    public static interface JReadable {
        public boolean readJson(JSONObject json);
    }

    /**
     * Implemented by types that produce their own JSON value; the result is stored as returned,
     * and throwing InvalidItemException makes writeArray skip the item.
     */
    public static interface JWriteable {
        public Object writeJson() throws InvalidItemException;
    }

    /**
     * Write object annotated fields to {@link JSONObject}
     *
     * @param source to read from
     * @return JSONObject
     */
    public static <T> JSONObject writeJson(T source) {
        // A null source has no class to inspect, so it is rejected rather than written as an empty
        // object.
        if (source == null) {
            throw new IllegalArgumentException("Data cannot be null");
        }

        final Class<?> targetClass = source.getClass();

        JSONObject json = new JSONObject();

        Class<?> clazz = targetClass;
        JsonObject annotation = null;

        // Walks from the runtime class upward, so subclass fields are written first and a
        // superclass field with the same key replaces the earlier value in the JSONObject.
        do {
            final Field[] fields = clazz.getDeclaredFields();
            SysLog.vf(TAG, "Writing class: " + clazz.getSimpleName());
            for (final Field field: fields) {
                // Needed so private fields can be read by the processor.
                field.setAccessible(true);
                final JsonField fieldAnnotation = field.getAnnotation(JsonField.class);

                if (fieldAnnotation == null) {
                    continue;
                }

                SysLog.vf(TAG, "Writing filed: " + field);
                final JsonProcessor processor = fieldAnnotation.fieldType().getProcessor(fieldAnnotation);
                if (processor == null) {
                    SysLog.df(TAG, "Skipping field: Invalid processor: " + field);
                    continue;
                }

                // All four processor fields must be set before writeJson is called, since the
                // processor reads them rather than taking arguments.
                processor.mAnnotaion = fieldAnnotation;
                processor.mField = field;
                processor.mJson = json;
                processor.mTarget = source;

                processor.writeJson();
            }

            // The annotation is checked after the fields are written, so the first class is always
            // processed even without JsonObject. Example: B extends A, B has JsonObject(inherit =
            // true) and A has JsonObject(inherit = false): B's fields, then A's, then the loop
            // stops.
            annotation = clazz.getAnnotation(JsonObject.class);

            if (annotation != null) {
                if (annotation.inherit()) {
                    clazz = clazz.getSuperclass();
                } else {
                    clazz = null;
                }
            } else {
                clazz = null;
            }
        } while ((annotation != null) && (clazz != null));

        return json;
    }

    /**
     * Read annotated fields and data from {@link JSONObject}
     *
     * @param json to read from
     * @param clazz target class
     * @return instance of T
     */
    public static <T> T readJson(JSONObject json, Class<T> clazz) {
        if (json == null) {
            throw new IllegalArgumentException("JSONObject cannot be null");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("Class cannot be null");
        }

        Class<?> targetClass = clazz;

        T instance;

        try {
            // Needs an accessible no-argument constructor; if it cannot be called, the failure is
            // logged and null is returned instead of throwing.
            instance = clazz.newInstance();
        } catch (InstantiationException e1) {
            SysLog.ef(TAG, "Could not instantiate target object: Class = "+clazz.getSimpleName(), e1);
            return null;
        } catch (IllegalAccessException e1) {
            SysLog.ef(TAG, "Could not instantiate target object: Class = "+clazz.getSimpleName(), e1);
            return null;
        };

        JsonObject annotation = null;

        // Same hierarchy rule as writeJson: the next superclass is visited only if the current
        // class has JsonObject with inherit true.
        do {
            final Field[] fields = targetClass.getDeclaredFields();

            SysLog.vf(TAG, "Reading class: " + targetClass.getSimpleName());

            for (final Field field: fields) {
                field.setAccessible(true);
                final JsonField fieldAnnotation = field.getAnnotation(JsonField.class);
                if (fieldAnnotation == null) {
                    continue;
                }

                SysLog.vf(TAG, "Reading filed: " + field);

                final JsonProcessor processor = fieldAnnotation.fieldType().getProcessor(fieldAnnotation);
                if (processor == null) {
                    SysLog.df(TAG, "Skipping field: Invalid processor: " + field);
                    continue;
                }

                processor.mAnnotaion = fieldAnnotation;
                processor.mField = field;
                processor.mJson = json;
                // Every processor writes into this one instance, so fields from all visited
                // classes end up on the same object.
                processor.mTarget = instance;

                processor.readJson();
            }

            annotation = targetClass.getAnnotation(JsonObject.class);
            if (annotation != null && annotation.inherit()) {
                targetClass = targetClass.getSuperclass();
            } else {
                targetClass = null;
            }
        } while (targetClass != null);

        return instance;
    }

    /**
     * Write collection of annotated objects to {@link JSONArray}
     *
     * @param list of T
     * @return JSONArray
     */
    public static <T> JSONArray writeArrayOfObject(List<T> list) {
        if (list == null) {
            throw new IllegalArgumentException("ArrayList cannot be null");
        }

        final JSONArray array = new JSONArray();
        for (final T item: list) {
            // Each item goes through writeJson, so a null item throws IllegalArgumentException out
            // of this method.
            array.put(writeJson(item));
        }

        return array;
    }

    /**
     * Write collection of simple objects to {@link JSONArray}
     *
     * @param list of T
     * @return JSONArray
     */
    public static <T> JSONArray writeSimpleArray(List<T> list) {
        if (list == null) {
            throw new IllegalArgumentException("ArrayList cannot be null");
        }

        final JSONArray array = new JSONArray();
        for (final T item: list) {
            // Items are put as they are, so they must already be values JSONArray accepts.
            array.put(item);
        }

        return array;
    }

    /**
     * Write collection of objects implemented {@link JWriteable} to {@link JSONArray}
     *
     * @param list of {@link JWriteable}
     * @return JSONArray
     */
    public static JSONArray writeArray(List<? extends JWriteable> list) {
        if (list == null) {
            throw new IllegalArgumentException("List cannot be null");
        }

        final JSONArray array = new JSONArray();
        for (final JWriteable item: list) {
            try {
                // Whatever writeJson returns is put as one array element; an item that throws is
                // left out, so the array can be shorter than the list.
                array.put(item.writeJson());
            } catch (InvalidItemException e) {
                SysLog.vf(TAG, "Skiping object while building json array");
            }
        }

        return array;
    }

    /**
     * Read collection of annotated objects from {@link JSONArray}
     *
     * @param array to read from
     * @param clazz of T
     * @return ArrayList with items
     */
    public static <T> ArrayList<T> readArrayOfObject(JSONArray array, Class<T> clazz) {
        if (array == null) {
            throw new IllegalArgumentException("JSONArray cannot be null");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("Class cannot be null");
        }

        final ArrayList<T> list = new ArrayList<T>(array.length());


        for(int i = 0; i < array.length(); i++) {
            // Elements that are not JSON objects are logged and skipped, so the result can be
            // shorter than the array.
            final JSONObject jsonObject = array.optJSONObject(i);
            if (jsonObject != null) {
                // readJson returns null when the class cannot be instantiated, and that null is
                // added to the list.
                final T instance = readJson(jsonObject, clazz);
                list.add(instance);
            } else {
                SysLog.ef(TAG, "Could not read array item: index = " + i);
            }
        }

        return list;
    }

    /**
     * Read collection of simple objects from {@link JSONArray}
     *
     * @param array to read from
     * @param clazz of T
     * @return ArrayList with items
     */
    public static <T> ArrayList<T> readSimpleArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            throw new IllegalArgumentException("JSONArray cannot be null");
        }

        final ArrayList<T> list = new ArrayList<T>(array.length());


        for(int i = 0; i < array.length(); i++) {
            try {
                // An element whose value is not an instance of clazz fails the cast and is logged
                // and skipped instead of ending the read.
                final Object item = array.opt(i);
                list.add(clazz.cast(item));
            } catch (ClassCastException e) {
                SysLog.ef(TAG, "Could not read array item: index = " + i, e);
            }
        }

        return list;
    }

    /**
     * Read collection of objects implemented {@link JReadable} from {@link JSONArray}
     *
     * @param array to read from
     * @param clazz to T
     * @return ArrayList with items or NULL
     */
    public static <T extends JReadable> ArrayList<T> readArray(JSONArray array, Class<T> clazz) {
        if (array == null) {
            throw new IllegalArgumentException("JSONArray cannot be null");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("Class cannot be null");
        }

        try {
            final ArrayList<T> list = new ArrayList<T>(array.length());

            for(int i = 0; i < array.length(); i++) {
                // A new instance is made for every index, including those that are skipped because
                // they are not objects.
                final T item = clazz.newInstance();
                final JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    // Items whose readJson returns false are dropped, so the list holds only items
                    // that reported success.
                    if (item.readJson(jsonObject)) {
                        list.add(item);
                    }
                } else {
                    SysLog.ef(TAG, "Could not read array item: index = " + i);
                }
            }

            return list;
        } catch (InstantiationException e) {
            SysLog.ef(TAG, "Could not build array: create instance error", e);
        } catch (IllegalAccessException e) {
            SysLog.ef(TAG, "Could not build array: create instance error", e);
        }

        // Reached only when instantiation fails; one failure discards the whole list.
        return null;
    }

    /**
     * Thrown by JWriteable implementations to signal that an item should not be written.
     */
    public static class InvalidItemException extends Exception {
        public InvalidItemException() {
            super();
        }

        public InvalidItemException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public InvalidItemException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidItemException(Throwable throwable) {
            super(throwable);
        }
    }
}
