package com.base.commonlib.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "commonlib";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
