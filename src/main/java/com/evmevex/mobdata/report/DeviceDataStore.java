package com.evmevex.mobdata.report;

import android.location.Location;

/**
 * Global state of the mobdata reporter: what init and the device readers stored, the switch the
 * server answered, and the server's URLs. The server's base URL is the JVM system property
 * dataserver.url when set.
 */
public class DeviceDataStore {
    private static final String DEFAULT_SERVER = "https://mobdata.example/";

    /** 1 when the switch server allows reports. */
    public static volatile int switchStatus;
    public static String version = "1";
    public static boolean debug;
    public static String logTag = "yhData";

    // from init and the report calls
    public static String currentTime;
    public static String reportMode;
    public static String gameId;
    public static String sdkChannel;
    public static String channelId;
    public static String appKey;
    public static String extraInitData;
    public static String userId;
    public static String customData;

    // from DeviceInfoReader.fillDeviceData and the location updates
    public static String uniqueId;
    public static String imei;
    public static String deviceId;
    public static String deviceInfo;
    public static String manufacturer;
    public static String osVersion;
    public static String osName;
    public static String resolution;
    public static String ip;
    public static String mac;
    public static String wifiState;
    public static String wifiName;
    public static String gameVersion;
    public static String packageName;
    public static String versionCode;
    public static String versionName;
    public static String cpuModel;
    public static String cpuCount;
    public static String cpuAbi;
    public static String cpuAbi2;
    public static String totalMemory;
    public static String totalStorage;
    public static String availableMemory;
    public static String availableStorage;
    public static String phoneNumber;
    public static String longitude;
    public static String latitude;
    public static String deviceSummary;
    public static String locationSummary;
    public static Location location;
    public static String address;

    public static String getSwitchUrl() {
        return server() + "mobdata/switch";
    }

    public static String getReportUrl() {
        return server() + "mobdata/report";
    }

    private static String server() {
        return System.getProperty("dataserver.url", DEFAULT_SERVER);
    }
}
