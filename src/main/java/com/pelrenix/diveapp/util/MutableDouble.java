/*
 * Holder for one double whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableDouble {
    public double value;

    public MutableDouble(double value) {
        this.value = value;
    }
}
