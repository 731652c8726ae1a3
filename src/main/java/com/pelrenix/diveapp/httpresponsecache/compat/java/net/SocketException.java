package com.pelrenix.diveapp.httpresponsecache.compat.java.net;

/**
 * Has the same simple name as java.net.SocketException and extends it, so code catching the
 * platform type also catches this one.
 */
public class SocketException extends java.net.SocketException
{
  /**
 * Constructs a {@code SocketException} with a {@code null} detail
 * message.
 */
  public SocketException()
  {
  }

  /**
 * Constructs a {@code SocketException} with the given detail
 * message.
 *
 * @param detailMessage the detail message.
 */
public SocketException(String detailMessage)
  {
    super(detailMessage);
  }

  /**
 * Constructs a {@code SocketException} whose detail message is the given
 * message followed by the description of the given cause.
 *
 * @param detailMessage the detail message.
 * @param cause the cause.
 */
public SocketException(String detailMessage, Throwable cause) {
    // The cause is folded into the message text rather than set with initCause, so cause must be
    // non-null.
    super(detailMessage + "\n" + cause.toString());
  }
}
