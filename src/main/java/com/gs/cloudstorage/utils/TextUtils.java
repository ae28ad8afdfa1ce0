/*
 * Turns archive sizes and timestamps into display text.
 */
package com.gs.cloudstorage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TextUtils {
    private TextUtils() {
    }

    /** 512 gives "512B", 1536 gives "1.50KB", then MB and GB. */
    public static String bytesSizeToText(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // The loop stops at GB. For 1048576 bytes it runs once and gives 1.00MB. For 2^40 bytes it
        // ends at unit 2 and gives 1024.00GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** Milliseconds since the epoch as local "yyyy-MM-dd HH:mm". */
    public static String dateToText(long time) {
        // A new formatter is made on each call, which keeps this usable from any thread because
        // SimpleDateFormat instances are not thread-safe. It uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
