/*
 * Holder for one boolean whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableBoolean {
    public boolean value;

    public MutableBoolean(boolean value) {
        this.value = value;
    }
}
