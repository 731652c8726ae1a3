// Plain stand-in for the Parse SDK (ParsePush): subscribing or unsubscribing a channel changes the
// set PushService.getSubscriptions returns, on this machine only; reaches no server.
package com.parse;

public class ParsePush {
    /**
     * Runs at once on the calling thread, and throws if Parse.initialize was not called, unlike
     * the real background call.
     */
    public static void subscribeInBackground(String channel) {
        PushService.setSubscribed(Parse.getContext(), channel, true);
    }

    public static void unsubscribeInBackground(String channel) {
        PushService.setSubscribed(Parse.getContext(), channel, false);
    }
}
