/*
 * Holder for one int whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableInt {
    public int value;

    public MutableInt(int value) {
        this.value = value;
    }
}
