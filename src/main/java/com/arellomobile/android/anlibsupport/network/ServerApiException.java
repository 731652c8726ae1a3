/*
 * Keeps the parse failure as its cause, so the original JSONException stays reachable through
 * getCause.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * The server answered, but its response could not be parsed or understood.
 */
public class ServerApiException extends NetworkException {

    private static final long serialVersionUID = 2956017842379562115L;

    public ServerApiException(Throwable throwable) {
        super(throwable);
    }

}
