/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): the framework's logger.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

public class LogUtils {
    public static void e(String msg) {
        Log.e("ObraTix", msg);
    }
}
