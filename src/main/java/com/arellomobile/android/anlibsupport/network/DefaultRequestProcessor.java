/*
 * Default strategy for turning an open connector into a typed result; the parsing is delegated to
 * the request returned by getRequest.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * Hands the connector's input stream to the request and returns what the request makes of it. The
 * connector is closed afterwards, whether the request succeeded or threw.
 */
public class DefaultRequestProcessor extends RequestProcessor {

    @SuppressWarnings("unchecked")
    @Override
    public <T> T processRequest(RequestConnector connector) throws NetworkException {
        try {
            // The cast is unchecked, so a mismatched T shows up as a ClassCastException where the
            // caller uses the value.
            return (T) getRequest().processRequest(connector.getInput());
        } finally {
            connector.close();
        }
    }

}
