/*
 * Checks that NotificationHelper turns a JSON push into an alarm, persists it and posts a
 * notification when the alarm fires, and that NotificationAlarmBootReceiver re-arms only the
 * pushes still pending. Robolectric's alarm shadow is set to auto-schedule, so advancing the main
 * looper clock fires each alarm once its trigger time is reached. Both tests build pushes with
 * push(), then move time forward with advance().
 */
package com.yh.hunter3.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A static switch on the shadow, set before each test, so that fired alarms deliver their
        // intents without any manual step.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /**
     * Builds the JSON for one push, with an absolute time of "now" plus the given offset; with in
     * = 60_000 the push is due one minute after the call.
     */
    private static String push(int id, long in, String title) {
        return "{\"id\":" + id + ",\"time\":" + (ShadowSystem.currentTimeMillis() + in) + ",\"title\":\"" + title
                + "\",\"text\":\"Come back\"}";
    }

    private static void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void scheduledNotificationsArePostedAtTheirTimes() throws Exception {
        // The boolean is passed as false in every call here.
        NotificationHelper.setLocalNotification(app, push(1, 60_000, "Energy full"), false);
        NotificationHelper.setLocalNotification(app, push(2, 120_000, "Boss is back"), false);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // Reloads the persisted store from disk into the static field, so the count below shows
        // what was saved, one entry per scheduled push.
        NotificationHelper.readPersistentJsonObject(app);
        assertEquals(2, NotificationHelper.persistentJsonObject.length());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        advance(Duration.ofSeconds(61));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification is posted under the push's id, so id 1 finds the first push.
        Notification first = shadowOf(manager).getNotification(1);
        assertEquals("Energy full", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", first.extras.getString(Notification.EXTRA_TEXT));
        advance(Duration.ofSeconds(60));
        assertEquals("Boss is back", shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bootReschedulesThePendingOnesAndOtherActionsWaitFifteenMinutes() throws Exception {
        NotificationHelper.setLocalNotification(app, push(1, 60_000, "Energy full"), false);
        NotificationHelper.setLocalNotification(app, push(2, 86_400_000, "Daily gift"), false);
        advance(Duration.ofSeconds(61));
        alarms.cancelAll();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        advance(Duration.ZERO);
        // the one already shown is not shown again
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The daily push was due 86,400,000 ms after the start, and 61,000 ms have passed, so the
        // re-armed alarm must be 86,339,000 ms away.
        assertEquals(86_400_000 - 61_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - ShadowSystem.currentTimeMillis());

        alarms.cancelAll();
        // The receiver is named explicitly because this action is not the boot action the receiver
        // is otherwise sent.
        Intent other = new Intent(Intent.ACTION_TIME_CHANGED).setClass(app, NotificationAlarmBootReceiver.class);
        app.sendBroadcast(other);
        advance(Duration.ofMinutes(14));
        // An action sent straight after the boot reschedule still has nothing armed 14 minutes
        // later.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        advance(Duration.ofMinutes(1));
        // The same action, sent once 15 minutes have passed, arms the one pending push again.
        app.sendBroadcast(other);
        advance(Duration.ZERO);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
