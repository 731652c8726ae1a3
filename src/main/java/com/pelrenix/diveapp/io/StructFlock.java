/*
 * Mutable holder whose fields mirror the POSIX struct flock; it has no logic.
 */
package com.pelrenix.diveapp.io;

 public final class StructFlock {
    public short l_type;
    public short l_whence;
    public long l_start;
    public long l_len;
    public int l_pid;
}
