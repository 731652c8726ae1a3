package com.pelrenix.diveapp.data;

/**
 * Adds nothing to News; exists only as a distinct type.
 */
public class Feature extends News {
}
