package com.evmevex.mobdata.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evmevex.mobdata.report.DeviceDataStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** False without a context or without a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Added to a telephony device id so that devices sharing one (a blank or cloned IMEI) still
     * differ: "_" and the hex hash of the build fingerprint.
     */
    public static String getIdSuffix() {
        return "_" + Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode());
    }

    /**
     * The hardware part of the device summary, from the values fillDeviceData stored just before:
     * cpu model, cores, ABIs, memory and storage (total/available), phone number.
     */
    public static Object getSummaryExtra(Context context) {
        return DeviceDataStore.cpuModel + "|" + DeviceDataStore.cpuCount + "|" + DeviceDataStore.cpuAbi
                + "|" + DeviceDataStore.cpuAbi2 + "|" + DeviceDataStore.totalMemory + "/" + DeviceDataStore.availableMemory
                + "|" + DeviceDataStore.totalStorage + "/" + DeviceDataStore.availableStorage
                + "|" + DeviceDataStore.phoneNumber;
    }
}
