// Plain stand-in for Google Analytics v2 (Tracker): keeps the screen views it is sent in memory on
// this machine; sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    public final String trackingId;
    public final List<String> views = Collections.synchronizedList(new ArrayList<String>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void sendView(String appScreen) {
        views.add(appScreen);
    }
}
