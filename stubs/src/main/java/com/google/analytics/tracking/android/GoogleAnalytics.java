// Plain stand-in for Google Analytics v2 (GoogleAnalytics): hands out one Tracker per tracking id,
// kept in memory on this machine; sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleAnalytics {
    private static final Map<Context, GoogleAnalytics> sInstances = new WeakHashMap<Context, GoogleAnalytics>();

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        GoogleAnalytics instance = sInstances.get(app);
        if (instance == null) {
            instance = new GoogleAnalytics();
            sInstances.put(app, instance);
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
