/*
 * Holder for one char whose public field callers reassign in place.
 */
package com.pelrenix.diveapp.util;

public final class MutableChar {
    public char value;

    public MutableChar(char value) {
        this.value = value;
    }
}
