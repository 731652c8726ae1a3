package com.pelrenix.diveapp.io;

import java.io.FileDescriptor;

/**
 * Information about a pollable file descriptor.
 */
 public final class StructPollfd {
    /** The file descriptor to poll. */
    public FileDescriptor fd;

    /** For input to poll(2). Bitmask of the events we're interested in. */
    public short events;

    /** For output from poll(2). Contains the events that occurred. */
    public short revents;

    /**
     * Caller-owned value carried with fd; poll(2) never sees it, and toString leaves it out.
     */
    public Object userData;

    @Override
    public String toString() {
        return "StructPollfd[fd=" + fd + ",events=" + events + ",revents=" + revents + "]";
    }
}
