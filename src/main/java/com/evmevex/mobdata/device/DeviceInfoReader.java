package com.evmevex.mobdata.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evmevex.mobdata.report.DeviceDataStore;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

/**
 * Static readers for device, network and app details. fillDeviceData caches them in
 * DeviceDataStore.
 */
public class DeviceInfoReader {
    /**
     * Set on first use by getIpAddress or getMacAddress from whichever Context arrives first,
     * then reused.
     */
    private static WifiManager wifiManager = null;

    public static String getOsVersion() {
        // android OS system version（Android 4.4.2）
        return Build.VERSION.RELEASE;
    }

    /**
     * A null or empty telephony id becomes "autoimei" plus a yyyyMMddHHmmssSSS timestamp plus a
     * random 0–99. Each call then yields a new value, so buildDeviceSummary's id can differ from
     * DeviceDataStore.deviceId.
     */
    public static String getImei(Context context) {
        String result = "";
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        result = telephonyManager.getDeviceId();
        if (result == null || "".equals(result)) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmssSSS");
            Random rd = new Random();
            result = "autoimei" + dateFormat.format(date)
                    + String.valueOf(rd.nextInt(100));
        }
        return result;
    }

    public static String getModel() {
        // model（samsung i919 / samsung GT-N7100）
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getIpAddress(Context context) {
        String endIp = "";
        if (wifiManager == null)
            wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            int ipAddress = connectionInfo.getIpAddress();
            endIp = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } else {
            // Without Wi-Fi, returns the first non-loopback IPv4 address found across interfaces.
            // Any exception leaves the empty string.
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                endIp = inetAddress.getHostAddress();
                                return endIp;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return endIp;
    }


    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        String result = "";
        if (wifiManager == null)
            wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string when Wi-Fi is off.
        if (wifiManager.isWifiEnabled()) {
            result = wifiManager.getConnectionInfo().getMacAddress();
        }
        return result;
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager phone = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        // May be null or empty when the SIM does not expose its number.
        return phone.getLine1Number();
    }

    public static Point getScreenSize(Context context) {
        Point p = new Point();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        p.x = dm.widthPixels;
        p.y = dm.heightPixels;
        return p;
    }

    public static float getScreenDensity(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));
        // getSimOperator gives MCC+MNC, e.g. "46001". Unlisted codes are returned unchanged, and
        // empty input returns a fixed message instead of a code.
        String IMSI = telephonyManager.getSimOperator();
        if (IMSI == null || IMSI.equals("")) {
            return "IMSI为空，无法查询";
        }

        if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
            IMSI = "中国移动-cmcc";
        } else if (IMSI.equals("46001")) {
            IMSI = "中国联通-cucc";
        } else if (IMSI.equals("46003")) {
            IMSI = "中国电信-ctcc";
        }
        return IMSI;
    }

    /**
     * 获取app的版本号
     */
    public static String getVersionCode(Context context) {
        // versionCode as decimal text, or an empty string if the package lookup fails.
        String versionCode = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = versionCode + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取app的版本名称
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the package declares none.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取设备信息和位置信息，进行缓存
     */
    public static void fillDeviceData(Context context) {

        DeviceDataStore.deviceId = getImei(context);
        DeviceDataStore.imei = DeviceDataStore.deviceId;
        // Generated ids already contain "autoimei" and get no suffix. Only real device ids get
        // CommonUtil.getIdSuffix().
        if (!DeviceDataStore.deviceId.contains("autoimei")) {
            DeviceDataStore.deviceId = DeviceDataStore.deviceId + CommonUtil.getIdSuffix();
        }
        DeviceDataStore.uniqueId = DeviceDataStore.deviceId;
        DeviceDataStore.versionCode = getVersionCode(context);
        DeviceDataStore.versionName = getVersionName(context);
        DeviceDataStore.gameVersion = DeviceDataStore.versionName;
        DeviceDataStore.packageName = context.getPackageName();

        DeviceDataStore.cpuModel = SystemInfo.getCpuModel();
        DeviceDataStore.cpuCount = SystemInfo.getCpuCount() + "";
        DeviceDataStore.cpuAbi = SystemInfo.getCpuAbis()[0];
        DeviceDataStore.cpuAbi2 = SystemInfo.getCpuAbis()[1];
        // Sizes are stored as megabyte strings, e.g. 3795 becomes "3795M".
        DeviceDataStore.totalMemory = SystemInfo.getTotalMemory(context) + "M";
        DeviceDataStore.totalStorage = SystemInfo.getTotalStorage() + "M";

        DeviceDataStore.availableMemory = SystemInfo.getAvailableMemory(context) + "M";
        DeviceDataStore.availableStorage = SystemInfo.getAvailableStorage() + "M";
        DeviceDataStore.phoneNumber = getPhoneNumber(context);
        DeviceDataStore.deviceInfo = getModel();
        DeviceDataStore.manufacturer = Build.MANUFACTURER;
        DeviceDataStore.osVersion = getOsVersion();
        DeviceDataStore.osName = "Android";
        Point screen = getScreenSize(context);
        DeviceDataStore.resolution = screen.x + "x" + screen.y;
        DeviceDataStore.ip = getIpAddress(context);
        DeviceDataStore.mac = getMacAddress(context);
        DeviceDataStore.wifiState = wifiManager.isWifiEnabled() ? "1" : "0";
        DeviceDataStore.wifiName = wifiManager.getConnectionInfo().getSSID();

        // requestLocation can return null, so coordinates fall back to empty strings.
        DeviceDataStore.location = LocationHelper.requestLocation(context);
        if (DeviceDataStore.location != null) {
            Log.i("yhData", DeviceDataStore.location.getLongitude() + "===" + DeviceDataStore.location.getLatitude());
            DeviceDataStore.longitude = "" + DeviceDataStore.location.getLongitude();
            DeviceDataStore.latitude = "" + DeviceDataStore.location.getLatitude();
        } else {
            DeviceDataStore.longitude = "";
            DeviceDataStore.latitude = "";
        }

        DeviceDataStore.deviceSummary = "" + buildDeviceSummary(context);
        // Must run after longitude and latitude are set, because buildLocationSummary reads them
        // from DeviceDataStore.
        DeviceDataStore.locationSummary = "" + buildLocationSummary(context);

    }

    /**
     * Fields are joined by "|" in a fixed order: IP, MAC, id, model, OS version, operator, then
     * CommonUtil's extra.
     */
    protected static StringBuilder buildDeviceSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        return sb.append(getIpAddress(context)).append("|")
                .append(getMacAddress(context)).append("|")
                .append(getImei(context)).append("|").append(getModel())
                .append("|").append(getOsVersion()).append("|")
                .append(getOperatorName(context)).append("|")
                .append(CommonUtil.getSummaryExtra(context));
    }

    /**
     * Order is longitude|latitude|size|density. The Point is appended through its toString, e.g.
     * "Point(1080, 1920)".
     */
    protected static StringBuilder buildLocationSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        return sb.append(DeviceDataStore.longitude).append("|").append(DeviceDataStore.latitude)
                .append("|").append("" + getScreenSize(context)).append("|")
                .append("" + getScreenDensity(context));
    }
}
