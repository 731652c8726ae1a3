// Plain stand-in for the Parse SDK (PushService): keeps the subscribed push channels in the app's
// SharedPreferences on this machine; reaches no server.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class PushService {
    private static final String PREFS = "com.parse.push";
    private static final String KEY_CHANNELS = "channels";

    private PushService() {
    }

    public static Set<String> getSubscriptions(Context context) {
        return new HashSet<String>(prefs(context).getStringSet(KEY_CHANNELS, new HashSet<String>()));
    }

    static synchronized void setSubscribed(Context context, String channel, boolean subscribed) {
        Set<String> channels = getSubscriptions(context);
        if (subscribed) {
            channels.add(channel);
        } else {
            channels.remove(channel);
        }
        // commit writes at once, so getSubscriptions shows the change as soon as subscribe
        // returns, unlike the real asynchronous subscription.
        prefs(context).edit().putStringSet(KEY_CHANNELS, channels).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
