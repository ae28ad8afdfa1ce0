/*
 * Application-wide singleton over one private preferences file. Every setter uses apply, which
 * writes to disk in the background, and every getter reads the stored value with a default.
 */
package com.base.commonlib.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

/**
 * Device values and settings of the common library, kept in its preferences: the Wi-Fi MAC, whether
 * the user agreed to the privacy policy, and the last attribution config.
 */
public class DeviceUtil {
    private static final String PREFS = "base_commonlib";
    private static final String KEY_WIFI_MAC = "wifi_mac";
    private static final String KEY_AGREE_PRIVACY = "agree_privacy_policy";
    private static final String KEY_CONFIG = "attri_config";
    private static DeviceUtil sInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private DeviceUtil(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DeviceUtil getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt only when none exists or the application context differs, and
        // synchronized keeps two threads from building two at once.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new DeviceUtil(app);
        }
        return sInstance;
    }

    /** The MAC of the Wi-Fi interface, read once and then taken from the preferences. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getWifiMac(ValueType type) {
        // The first read that yields an address is cached. SharedPreferences treats putString with
        // null as a removal, so a null address is read from WifiManager again next time.
        String mac = prefs.getString(KEY_WIFI_MAC, null);
        if (mac == null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
            prefs.edit().putString(KEY_WIFI_MAC, mac).apply();
        }
        return mac;
    }

    public boolean getAgreePrivacyPolicy() {
        // Defaults to false, so nothing counts as agreed until setAgreePrivacyPolicy(true) is
        // called.
        return prefs.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    /** Set by the game once the user has agreed to the privacy policy. */
    public void setAgreePrivacyPolicy(boolean agree) {
        prefs.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    public void saveConfigInfo(String config) {
        prefs.edit().putString(KEY_CONFIG, config).apply();
    }

    public String getConfigInfo() {
        // Null until saveConfigInfo stores a config string.
        return prefs.getString(KEY_CONFIG, null);
    }
}
