// Plain stand-in for the Parse SDK (ParsePushBroadcastReceiver): hands a delivered
// com.parse.push.intent.OPEN broadcast to onPushOpen, as the real receiver does; other actions are
// ignored (the app overrides only onPushOpen). Reaches no server.
package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_OPEN.equals(intent.getAction())) {
            onPushOpen(context, intent);
        }
    }

    /**
     * Does nothing by default, unlike the real receiver, which opens the app's launcher activity.
     */
    protected void onPushOpen(Context context, Intent intent) {
        // The app's Receiver overrides this.
    }
}
