/*
 * Checked exception that AbsNetworkAsyncLoader.doWork throws when isDataValid rejects the
 * requested data and no valid retrieved data replaces it.
 */
package com.arellomobile.android.anlibsupport.network;

public class InvalidDataException extends Exception {

	private static final long serialVersionUID = 7187469575552820906L;
	
	public InvalidDataException() {
	}

	public InvalidDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidDataException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidDataException(Throwable throwable) {
		super(throwable);
	}

}
