/*
 * Asks for runtime permissions and remembers a refusal. RequestPermissionOnCreate gathers the
 * startup permissions not yet granted, plus notification posting on Android 13 and later, and asks
 * for them in one dialog. A flag that SaveRefused sets in the default preferences stops that
 * startup request. The other request methods ask for single permissions without looking at the
 * flag, and checkPermissionGranted sends WRITE_SETTINGS to its own check.
 */
package com.yh.hunter3.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Every request uses code 10000, the one MainActivity and SplashActivity
 * report; once the user has refused, the startup request is not made again.
 */
public class PermissionManager {
    /**
     * Answers to all of these requests come back with this same code, so the code alone does not
     * show which request was answered.
     */
    public static final int REQUEST_CODE = 10000;
    private static final String KEY_REFUSED = "PermissionRefused";
    private static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Nothing in this class clears the flag once it is set.
     */
    public static void SaveRefused(Activity activity) {
        prefs(activity).edit().putBoolean(KEY_REFUSED, true).apply();
    }

    public static void RequestPermissionOnCreate(Activity activity) {
        // After a refusal, startup asks for nothing, not even a permission that was never refused.
        if (prefs(activity).getBoolean(KEY_REFUSED, false)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : STARTUP_PERMISSIONS) {
            if (!checkPermissionGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // From Android 13 a posted notification needs this runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !checkPermissionGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        // When everything is already granted, no dialog is shown and no result callback comes.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void RequestPermissionWrite(Activity activity) {
        // Asked without checking whether it is already granted or the refused flag is set.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    /** WRITE_SETTINGS is granted by the user on its own settings screen, not by a request. */
    public static void RequestPermissionWriteSetting(Activity activity) {
        // When writing is already allowed, no screen is opened.
        if (!Settings.System.canWrite(activity)) {
            // The package URI opens the settings screen for this app only.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            // checkSelfPermission does not reflect this special grant, so canWrite decides it.
            return Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
