// Plain stand-in for the Parse SDK (ParseInstallation): one installation object in memory on this
// machine; reaches no server.
package com.parse;

/**
 * Carries no data, unlike the real installation object.
 */
public class ParseInstallation {
    private static final ParseInstallation sCurrent = new ParseInstallation();

    private ParseInstallation() {
    }

    public static ParseInstallation getCurrentInstallation() {
        return sCurrent;
    }
}
