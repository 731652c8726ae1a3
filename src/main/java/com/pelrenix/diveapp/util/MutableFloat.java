/*
 * Holder for one float whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableFloat {
    public float value;

    public MutableFloat(float value) {
        this.value = value;
    }
}
