// Plain stand-in for the Parse SDK (ParseAnalytics): keeps the intents of tracked app opens in
// memory on this machine; sends nothing.
package com.parse;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseAnalytics {
    public static final List<Intent> appOpens = Collections.synchronizedList(new ArrayList<Intent>());

    public static void trackAppOpened(Intent intent) {
        appOpens.add(intent);
    }
}
