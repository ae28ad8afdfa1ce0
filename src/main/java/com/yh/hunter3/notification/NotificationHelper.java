/*
 * Schedules, shows and tracks local notifications. setLocalNotification parses the push JSON, sets
 * a wake-up alarm whose PendingIntent is keyed by the push id and, unless it is rescheduling,
 * records the JSON. fireLocalNotification builds and posts the notification, then clears its
 * record. The record is one JSON object stored as text under "push" in its own preferences, and it
 * is always re-read and rewritten under persistentJsonSyncObject, so updates made at the same time
 * do not overwrite each other.
 */
package com.yh.hunter3.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.yh.hunter3.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications that Unity schedules. A push JSON is {"id":int, "time":ms since the epoch,
 * "title":..., "text":...}. Scheduled ones are kept, keyed by id, until they fire, so that
 * NotificationAlarmBootReceiver can schedule them again after a reboot.
 */
public class NotificationHelper {
    /**
     * The lock for every read-modify-write of persistentJsonObject and the stored text.
     */
    static final Object persistentJsonSyncObject = new Object();
    /** Push id -> push JSON text, as last read from or written to the preferences. */
    static JSONObject persistentJsonObject;
    private static final String PREFS = "local_notification";
    private static final String CHANNEL = "hunter3_local";

    static void readPersistentJsonObject(Context context) throws JSONException {
        // "{}" is used when nothing is stored yet; stored text that is not a JSON object makes
        // this throw JSONException.
        persistentJsonObject = new JSONObject(prefs(context).getString("push", "{}"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Sets an alarm that hands pushJson to NotificationAlarmReceiver at its time; one with the
     * same id replaces it. Unless rescheduling, it is also persisted.
     */
    public static void setLocalNotification(Context context, String pushJson, boolean isReschedule) throws JSONException {
        JSONObject push = new JSONObject(pushJson);
        // A missing or non-integer id throws JSONException before anything is scheduled or stored.
        int id = push.getInt("id");
        Intent intent = new Intent(context, NotificationAlarmReceiver.class).putExtra("push.json", pushJson);
        // Using the id as the request code with FLAG_UPDATE_CURRENT means a second push with the
        // same id reuses this PendingIntent and carries the new JSON.
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock ms and wakes the device; a time already past fires at once,
        // and set lets the system deliver the alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, push.getLong("time"), operation);
        // A reschedule comes from JSON already stored, so storing it again is skipped.
        if (!isReschedule) {
            persist(context, id, pushJson);
        }
    }

    /** Posts the notification and drops it from the persisted ones. */
    public static void fireLocalNotification(Context context, String pushJson) throws JSONException {
        JSONObject push = new JSONObject(pushJson);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so this runs on
            // every fire.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(push.optString("title"))
                .setContentText(push.optString("text"))
                .setAutoCancel(true);
        // Posting with the push id replaces a notification with the same id that is still shown.
        manager.notify(push.getInt("id"), builder.build());
        // Putting a null value removes the id's key from the record.
        persist(context, push.getInt("id"), null);
    }

    private static void persist(Context context, int id, String pushJson) throws JSONException {
        synchronized (persistentJsonSyncObject) {
            // Re-read inside the lock, so the change is applied to the latest stored record and
            // not to an older copy.
            readPersistentJsonObject(context);
            persistentJsonObject.put(String.valueOf(id), pushJson);
            prefs(context).edit().putString("push", persistentJsonObject.toString()).apply();
        }
    }
}
