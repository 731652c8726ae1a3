// Plain stand-in for the Mixpanel SDK: keeps super properties and tracked events in memory on this
// machine, sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MixpanelAPI {
    private static final Map<Context, Map<String, MixpanelAPI>> sInstances = new WeakHashMap<Context, Map<String, MixpanelAPI>>();

    public final String token;
    public final JSONObject superProperties = new JSONObject();
    // Each event as {"event": name, "properties": {super properties + given properties}}.
    public final List<JSONObject> events = new ArrayList<JSONObject>();

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        Context app = context.getApplicationContext();
        Map<String, MixpanelAPI> byToken = sInstances.get(app);
        if (byToken == null) {
            byToken = new HashMap<String, MixpanelAPI>();
            sInstances.put(app, byToken);
        }
        MixpanelAPI instance = byToken.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            byToken.put(token, instance);
        }
        return instance;
    }

    /**
     * Kept only for this process, unlike the real SDK, which also keeps super properties in
     * storage across app launches.
     */
    public synchronized void registerSuperProperties(JSONObject superProperties) {
        copy(superProperties, this.superProperties);
    }

    /**
     * Only the super properties and the given properties are merged, unlike the real SDK, which
     * also adds automatic properties such as time and distinct_id.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(superProperties, merged);
        copy(properties, merged);
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("properties", merged);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        events.add(event);
    }

    public void flush() {
        // Nothing is queued for sending: events stay in memory.
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext();) {
            String key = keys.next();
            try {
                to.put(key, from.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
