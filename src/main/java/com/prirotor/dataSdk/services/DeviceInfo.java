/*
 * Gives this installation a stable random id. The first call makes a 32-character hex string, a
 * UUID without its dashes, and stores it; every later call reads it back.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The data SDK's id of this installation: made once, then kept in the SDK's preferences.
 */
public class DeviceInfo {
    private static final String PREFS = "yh_data_sdk";
    private static final String KEY_SDK_ID = "sdk_id";

    /**
     * Synchronized so two threads calling before the id exists cannot each make and store a
     * different one; apply writes to disk later, but the in-memory preferences change at once.
     */
    public static synchronized String getSdkId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_SDK_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_SDK_ID, id).apply();
        }
        return id;
    }
}
