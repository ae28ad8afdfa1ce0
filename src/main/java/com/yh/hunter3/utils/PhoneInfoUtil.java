/*
 * Collects device details through static getters. Most of them pass straight through to mobdata's
 * DeviceInfoReader and SystemInfo; a few read from the platform: the device id with its fallbacks,
 * the network name, the brand, the Android id, the CPU's top frequency and the screen density.
 * Nested classes group the CPU, memory and display values. Nothing is cached, so every call reads
 * the value again.
 */
package com.yh.hunter3.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmevex.mobdata.device.DeviceInfoReader;
import com.evmevex.mobdata.device.SystemInfo;
import com.prirotor.dataSdk.services.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for the SDK info and AndroidDeviceInfo; most are read by mobdata's device readers.
 */
public class PhoneInfoUtil {

    /** The IMEI when the phone-state permission allows it, else the Android id, else the data SDK's id. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Needs the phone-state permission; without it the SecurityException is logged and the
            // fallbacks take over.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            LogUtil.LogInfo("no IMEI: " + e.getMessage());
        }
        // isEmpty covers both a null and an empty result.
        if (TextUtils.isEmpty(id)) {
            id = getAndroidID(context);
        }
        // The last fallback is the id made and stored by the data SDK.
        return TextUtils.isEmpty(id) ? DeviceInfo.getSdkId(context) : id;
    }

    public static String getOperatorsName(Context context) {
        return DeviceInfoReader.getOperatorName(context);
    }

    /** The Wi-Fi name on Wi-Fi, the network type's name on another network, "" offline. */
    public static String GetNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both no network at all and a network not yet connected give "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The SSID as WifiManager gives it, which may be wrapped in quotes or be a placeholder
            // when the app may not read it.
            return wifi.getConnectionInfo().getSSID();
        }
        // For example, "MOBILE" on a cellular connection.
        return info.getTypeName();
    }

    public static String getMac(Context context) {
        return DeviceInfoReader.getMacAddress(context);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return DeviceInfoReader.getModel();
    }

    public static String getCurrentOS() {
        return DeviceInfoReader.getOsVersion();
    }

    public static String getLocalIpAddress(Context context) {
        return DeviceInfoReader.getIpAddress(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // A per-device value from secure settings; it can be null or empty, and getDeviceId
        // handles that case.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDataSdkID(Context context) {
        return DeviceInfo.getSdkId(context);
    }

    public static class Cpu {
        /** The highest frequency of the first core in kHz, 0 when the system does not tell. */
        public static long getCpuFreq() {
            // For example, a file holding "2841600" gives 2841600 kHz, about 2.84 GHz; a missing
            // file, an empty file or a non-number all end in the catch.
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
                return Long.parseLong(reader.readLine().trim());
            } catch (Exception e) {
                return 0;
            }
        }

        public static int getCpuCores() {
            return SystemInfo.getCpuCount();
        }

        public static String getCpuName() {
            return SystemInfo.getCpuModel();
        }
    }

    public static class Memory {
        /** Total memory in megabytes. */
        public static long getAllMemorySize() {
            return SystemInfo.getTotalMemory(null);
        }

        /** Available memory in megabytes. */
        public static long getAvailMemorySize(Context context) {
            return SystemInfo.getAvailableMemory(context);
        }
    }

    public static class Display {
        public static int getDisplayDpi(Activity activity) {
            // For example, 480 on an xxhdpi screen. It is read from the activity's resources, so
            // it follows the current configuration.
            return activity.getResources().getDisplayMetrics().densityDpi;
        }
    }
}
