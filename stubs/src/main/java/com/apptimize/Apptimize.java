// Plain stand-in for the Apptimize SDK: keeps the app key it is set up with in memory on this
// machine, sends nothing.
package com.apptimize;

import android.content.Context;

public class Apptimize {
    public static volatile String appKey;

    public static void setup(Context context, String appKey) {
        Apptimize.appKey = appKey;
    }
}
