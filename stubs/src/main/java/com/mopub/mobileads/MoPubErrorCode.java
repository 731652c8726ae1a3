// Plain stand-in for the MoPub SDK (MoPubErrorCode): the error codes the app uses; reaches no network.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only one of the real enum's many codes.
     */
    NETWORK_NO_FILL
}
