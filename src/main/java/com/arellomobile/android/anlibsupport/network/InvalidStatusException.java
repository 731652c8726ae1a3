package com.arellomobile.android.anlibsupport.network;

/**
 * Carries the HTTP status. DefaultConnector raises it for non-2xx codes, for -1 only after its last
 * send, so getStatus there is never 200–299.
 */
public class InvalidStatusException extends NetworkException {
	
	private final int mStatus;
	
	public InvalidStatusException(int iStatus) {
		mStatus = iStatus;
	}
	
	public InvalidStatusException(Throwable throwable, int iStatus) {
		super(throwable);
		mStatus = iStatus;
	}
	
	public InvalidStatusException(String strDetailMessage, int iStatus) {
		super(strDetailMessage);
		mStatus = iStatus;
	}
	
	public InvalidStatusException(String strDetailMessage, Throwable throwable, int iStatus) {
		super(strDetailMessage, throwable);
		mStatus = iStatus;
	}

	public int getStatus() {
		return mStatus;
	}

}
