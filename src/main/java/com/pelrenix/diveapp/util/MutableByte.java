/*
 * Holder for one byte whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableByte {
    public byte value;

    public MutableByte(byte value) {
        this.value = value;
    }
}
