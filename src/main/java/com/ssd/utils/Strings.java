/*
 * True for null or zero length; a string of only spaces counts as non-empty.
 */
package com.ssd.utils;

public final class Strings {

    private Strings() {
    }

    public static boolean isStringEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }
}
