package com.pelrenix.diveapp.io;

import java.net.InetAddress;

/**
 * Node for a getaddrinfo result.
 *
 * See getaddrinfo(3).
 */
 public final class StructAddrinfo {
    public int ai_flags;
    public int ai_family;
    public int ai_socktype;
    public int ai_protocol;
    public InetAddress ai_addr;
    /**
     * Next result in the getaddrinfo list; null ends the chain.
     */
    public StructAddrinfo ai_next;
}
