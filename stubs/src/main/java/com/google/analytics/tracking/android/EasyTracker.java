// Plain stand-in for Google Analytics v2 (EasyTracker): keeps the names of the started, not yet
// stopped activities in memory on this machine; sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker {
    private static final EasyTracker sInstance = new EasyTracker();

    public final List<String> startedActivities = Collections.synchronizedList(new ArrayList<String>());

    public static EasyTracker getInstance() {
        return sInstance;
    }

    public void activityStart(Activity activity) {
        startedActivities.add(activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        startedActivities.remove(activity.getClass().getName());
    }
}
