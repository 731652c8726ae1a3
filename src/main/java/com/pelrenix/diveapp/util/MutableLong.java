/*
 * Holder for one long whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableLong {
    public long value;

    public MutableLong(long value) {
        this.value = value;
    }
}
