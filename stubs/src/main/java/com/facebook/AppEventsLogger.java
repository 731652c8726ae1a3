// Plain stand-in for the Facebook SDK's AppEventsLogger: keeps the app ids it is activated with in
// memory on this machine, sends nothing.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Context context, String applicationId) {
        activations.add(applicationId);
    }
}
