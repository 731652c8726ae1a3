// Plain stand-in for the Parse SDK (Parse): keeps the application context and keys it is
// initialized with in memory on this machine; reaches no server.
package com.parse;

import android.content.Context;

public class Parse {
    static volatile Context sContext;
    static volatile String sApplicationId;
    static volatile String sClientKey;

    public static void initialize(Context context, String applicationId, String clientKey) {
        sContext = context.getApplicationContext();
        sApplicationId = applicationId;
        sClientKey = clientKey;
    }

    static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Parse.initialize must be called first");
        }
        return sContext;
    }
}
