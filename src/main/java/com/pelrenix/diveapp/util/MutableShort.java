/*
 * Holder for one short whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableShort {
    public short value;

    public MutableShort(short value) {
        this.value = value;
    }
}
