/*
 * Declares hooks a response cache can offer: recording which ResponseSource served a response,
 * counting conditional cache hits, and updating a stored CacheResponse.
 */
package com.pelrenix.diveapp.httpresponsecache.compat.java.net;

import java.net.CacheResponse;
import java.net.HttpURLConnection;

/**
 * Extended features to be supported by response caches.
 */
public abstract interface ExtendedResponseCache
{
  public abstract void trackResponse(ResponseSource source);

  public abstract void trackConditionalCacheHit();

  public abstract void update(CacheResponse cacheResponse, HttpURLConnection connection);
}
