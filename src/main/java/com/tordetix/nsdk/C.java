/*
 * Exposes two fixed build settings through static getters; the private constructor stops anyone
 * making an instance.
 */
package com.tordetix.nsdk;

/**
 * The NSdk's build settings: the lowest log level written (0 debug, 1 info) and whether debug
 * output is on. A release build writes info and above.
 */
public final class C {
    /**
     * Every caller reads this through getLogLevel, so changing it here changes the threshold for
     * all of them.
     */
    private static final int LOG_LEVEL = 1;
    private static final boolean DEBUG = false;

    private C() {
    }

    public static int getLogLevel() {
        return LOG_LEVEL;
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
