/*
 * Checked exception for database failures, with constructors taking a message, a cause, both or
 * neither.
 */
package com.arellomobile.android.anlibsupport.db;

public class DataBaseException extends Exception
{
	public DataBaseException(final String detailMessage, final Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public DataBaseException(final Throwable throwable)
	{
		super(throwable);
	}

	public DataBaseException()
	{
		super();
	}

	public DataBaseException(final String theReason)
	{
		super(theReason);
	}
}
