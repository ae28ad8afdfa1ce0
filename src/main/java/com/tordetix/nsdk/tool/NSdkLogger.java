/*
 * Filters logcat output for the NSdk tag using two settings read once when the instance is built.
 * Debug lines need the debug flag and level 0, info lines need level 1 or lower, and warn and
 * error lines always print. logFunction also passes messages of the form "payload|name" to
 * FunctionRecorder.
 */
package com.tordetix.nsdk.tool;

import android.util.Log;

import com.tordetix.nsdk.C;

/**
 * Logger for the NSdk tag.
 */
public final class NSdkLogger {
    private static final String TAG = "NSdk";
    private boolean debugEnabled = false;
    private int logLevel = C.getLogLevel();
    private static NSdkLogger instance;

    private NSdkLogger() {
        debugEnabled = C.isDebug();
    }

    public static NSdkLogger getInstance() {
        if (instance == null) {
            instance = new NSdkLogger();
        }
        return instance;
    }

    public void debug(String message) {
        if (debugEnabled && logLevel <= 0)
            Log.d(TAG, message);
    }

    public void info(String message, Throwable e) {
        if (logLevel <= 1)
            Log.i(TAG, message, e);
    }

    public void logFunction(String message) {
        if (message.contains("|")) {
            String[] splits = message.split("\\|");
            // A message is recorded only when it splits into exactly two parts, the first as the
            // payload and the second as the method name. A piped message containing Activity生命周期
            // is recorded but never printed.
            if (splits.length == 2) FunctionRecorder.saveRecord(splits[0], splits[1]);
            if (message.contains("Activity生命周期")) return;
        }
        if (logLevel <= 1)
            Log.i(TAG, message);
    }

    public void warnWithThrowable(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void errorWithThrowable(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }

}
