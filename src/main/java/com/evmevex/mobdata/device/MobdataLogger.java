package com.evmevex.mobdata.device;

import android.util.Log;

import com.evmevex.mobdata.report.DeviceDataStore;

public final class MobdataLogger {

    private static MobdataLogger instance = null;

    public static MobdataLogger getInstance() {
        if (instance == null) {
            instance = new MobdataLogger();
        }
        return instance;
    }

    /**
     * Info is printed only when DeviceDataStore.debug is set. Warn and error always log under
     * DeviceDataStore.logTag.
     */
    public void info(String msg) {
        if (DeviceDataStore.debug)
            Log.i(DeviceDataStore.logTag, msg);
    }

    public void warn(String msg) {
        Log.w(DeviceDataStore.logTag, msg);
    }

    public void error(String msg) {
        Log.e(DeviceDataStore.logTag, msg);
    }
}
