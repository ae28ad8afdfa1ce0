/*
 * Fires one local notification when an alarm broadcast arrives, passing the JSON string from the
 * "push.json" extra to NotificationHelper.fireLocalNotification; any exception is printed and
 * swallowed.
 */
package com.yh.hunter3.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    static String TAG = "NotificationAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(TAG, "NotificationAlarmReceiver onReceive");
            String pushJsonString = intent.getStringExtra("push.json");
            NotificationHelper.fireLocalNotification(context, pushJsonString);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
