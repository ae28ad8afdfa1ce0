/*
 * Holds two unrelated checks. isSimulator matches the build's fingerprint, model, maker, brand,
 * device and product against known emulator strings and is true when any one matches; hasWeChat
 * asks the package manager for WeChat's package.
 */
package com.yh.hunter3.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Emulator signs in the build properties, and whether WeChat is installed.
 */
public class SimulatorUtils {
    public static boolean isSimulator(Context context) {
        // A single sign is enough, such as a fingerprint starting with "generic"; brand and device
        // must both start with "generic" to count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean hasWeChat(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed or
            // not visible to this app.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
