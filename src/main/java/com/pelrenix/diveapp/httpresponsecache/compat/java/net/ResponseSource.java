package com.pelrenix.diveapp.httpresponsecache.compat.java.net;

/**
 * The source of an HTTP response.
 */
public enum ResponseSource {
  /**
   * The locally cached response data should be returned.
   */
  CACHE,

  /**
   * The locally cached response data may be returned but it must be
   * conditionally validated with the origin.
   */
  CONDITIONAL_CACHE,

  /**
   * The response must be retrieved from the origin.
   */
  NETWORK;
  
  /**
   * Both CONDITIONAL_CACHE and NETWORK need the origin server; only CACHE can be answered without
   * opening a connection.
   */
  public boolean requiresConnection() {
    return this == CONDITIONAL_CACHE || this == NETWORK;
  }
}
