package com.base.commonlib.utils;

public final class StringUtil {
    private StringUtil() {
    }

    /** Case-insensitive comparison where two nulls are equal and a null equals no string. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
