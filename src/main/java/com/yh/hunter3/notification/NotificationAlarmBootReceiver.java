/*
 * Reschedules the stored local notifications after the device boots, and on other broadcasts at
 * most once every 15 minutes. A boot clears the throttle, records the boot time and always
 * reschedules. Any other action compares SystemClock.elapsedRealtime with the time of the last
 * rescheduling, which is kept in a static field and in the default shared preferences.
 * Rescheduling reloads the persisted JSON through NotificationHelper while holding its lock, then
 * passes each string value to setLocalNotification.
 */
package com.yh.hunter3.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationAlarmBootReceiver extends BroadcastReceiver {
    static String TAG = "NotificationAlarmBootReceiver";
    /**
     * 15 * 60 * 1000 = 900,000 ms, the minimum gap between two non-boot reschedulings.
     */
    static final long SetAlarmGapTime = 15* 60 * 1000; //设置不同定时闹钟的间隔时间
    /**
     * -1 means the value has not yet been loaded from preferences in this process; 0 means nothing
     * has been scheduled since boot.
     */
    static long s_lastSetAlarmTime = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Log.i(TAG, String.format("NotificationAlarmBootReceiver onReceive %s", intent.getAction() != null ? intent.getAction() : ""));
            boolean shouldHandleJson = false;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A null action throws here; the outer catch prints it and nothing is rescheduled.
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
                // elapsedRealtime restarts from zero at boot, so a time saved before the reboot no
                // longer compares correctly and is discarded.
                s_lastSetAlarmTime = 0;
                defaultSharedPreferences.edit().remove("lastSetAlarmTime").apply();
                recordRebootTime(context);
                shouldHandleJson = true;
            } else {
                if (s_lastSetAlarmTime < 0) {
                    // Loaded only once per process; later broadcasts use the static copy.
                    s_lastSetAlarmTime = defaultSharedPreferences.getLong("lastSetAlarmTime", 0);
                }
                long now = SystemClock.elapsedRealtime();
                // Example: last set at 1,000,000 and now 1,600,000 gives a delta of 600,000, below
                // 900,000, so nothing is done; at 1,900,000 the delta reaches 900,000 and the
                // notifications are rescheduled.
                long delta = now - s_lastSetAlarmTime;
                if (delta >= SetAlarmGapTime) {
                    shouldHandleJson = true;
                }
            }
            Log.i(TAG, String.format("NotificationAlarmBootReceiver onReceive %s shouldHandleJson = %s", intent.getAction() != null ? intent.getAction() : "", shouldHandleJson));
            if (shouldHandleJson) {
                //重读持久化数据后重新设置通知
                synchronized (NotificationHelper.persistentJsonSyncObject)
                {
                    NotificationHelper.readPersistentJsonObject(context);
                    resetNotifications(context, NotificationHelper.persistentJsonObject);
                }
                // Taken after rescheduling, so the 15-minute gap counts from the end of the last
                // rescheduling; it is also saved so a new process can restore it.
                s_lastSetAlarmTime = SystemClock.elapsedRealtime();
                defaultSharedPreferences.edit().putLong("lastSetAlarmTime", s_lastSetAlarmTime).apply();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void recordRebootTime(Context context) {
        //记录重启时间，重启时间以GMT为准
        long rebootTime = (new GregorianCalendar(TimeZone.getTimeZone("GMT"))).getTimeInMillis();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putLong("ReceivedRebootTimeInMillis", rebootTime).apply();
    }

    /**
     * Only values that are Strings are rescheduled, with each key used only for logging; values of
     * any other type are skipped. A null json is guarded by the null check, because the caller
     * passes this same static object.
     */
    private void resetNotifications(Context context, JSONObject json) {
        try {
            Log.i(TAG, "NotificationAlarmBootReceiver resetNotifications");
            if (NotificationHelper.persistentJsonObject != null) {
                Iterator<String> keys = json.keys();
                while(keys.hasNext()) {
                    String pushId = keys.next();
                    Object value = json.get(pushId);
                    if (value instanceof String) {
                        Log.i(TAG, String.format("NotificationAlarmBootReceiver resetNotifications:%s", pushId));
                        NotificationHelper.setLocalNotification(context, (String) value, true);

                    }
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
