/*
 * Keeps the underlying IOException as its cause; JsonRequest throws it when reading fails, and
 * catching NetworkException also catches it.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * The connection could not be made or the response could not be read.
 */
public class TransportException extends NetworkException {

    private static final long serialVersionUID = -5712896094873352094L;

    public TransportException(Throwable throwable) {
        super(throwable);
    }

}
