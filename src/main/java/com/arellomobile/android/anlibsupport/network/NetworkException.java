/*
 * Root of the network exception types. ServerApiException and TransportException narrow it, and it
 * can also be thrown directly for other failures.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * Checked exception for a request that did not yield a result: no connection, a bad status, a
 * failed read or a response that could not be understood.
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = -3409524384366925371L;

    /**
     * The no-argument form carries neither a message nor a cause.
     */
    public NetworkException() {
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

}
