package com.tordetix.nsdk.tool;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class YsdkActivityHelper {
    public static String platformCode = "1000";

    private static Activity currentActivity;

    /**
     * Calls YSDKApi.handleIntent by reflection; any failure, including an absent class, is printed
     * and ignored.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        try {
            Class<?> clazz = Class.forName("com.tencent.ysdk.api.YSDKApi");
            Method method = clazz.getMethod("handleIntent", Intent.class);
            method.invoke(null, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first activity seen stays current until it is destroyed (rotation, relaunch); then the
     * next one takes its place. A different instance passes its intent to YSDK, finishes itself
     * and returns false.
     */
    public static boolean checkCurrentActivity(Activity activity) {
        if (currentActivity == null || currentActivity.isDestroyed()) {
            currentActivity = activity;
            return true;
        } else {
            if (currentActivity.equals(activity)) {
                currentActivity = activity;
            } else {
                try {
                    Class<?> clazz = Class.forName("com.tencent.ysdk.api.YSDKApi");
                    Method method = clazz.getMethod("handleIntent", Intent.class);
                    method.invoke(null, activity.getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finish();
                return false;
            }
        }
        return true;
    }
}
