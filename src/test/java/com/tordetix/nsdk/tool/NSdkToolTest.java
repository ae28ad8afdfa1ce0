/*
 * Tests two things: which levels NSdkLogger lets through, read back from Robolectric's ShadowLog
 * in order for the NSdk tag, and YsdkActivityHelper's rule of a single current activity. For the
 * helper, handleIntent registers one activity, then checkCurrentActivity decides which later
 * activities are kept and which are finished.
 */
package com.tordetix.nsdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NSdkToolTest {

    @Test
    public void logsInfoAndAboveWithDebugOff() {
        NSdkLogger logger = NSdkLogger.getInstance();
        logger.debug("d");
        logger.info("i", null);
        logger.logFunction("login start");
        logger.logFunction("{}|Activity生命周期 onPause");
        logger.warn("w");
        logger.error("e");
        List<String> logs = new ArrayList<>();
        // ShadowLog keeps every entry per tag, so the list shows exactly what got through. The
        // debug call is dropped. Of the two logFunction calls, only the plain one is logged at
        // INFO; the one carrying the lifecycle text is dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NSdk")) {
            logs.add(item.type + " " + item.msg);
        }
        // Each entry reads as the numeric level, a space, then the text, matching the way the loop
        // above builds the strings.
        assertEquals(List.of(Log.INFO + " i", Log.INFO + " login start", Log.WARN + " w", Log.ERROR + " e"), logs);
    }

    @Test
    public void withoutYsdkASecondActivityIsFinished() {
        ActivityController<Activity> rotating = Robolectric.buildActivity(Activity.class).setup();
        Activity first = rotating.get();
        Activity second = Robolectric.setupActivity(Activity.class);
        // handleIntent with an empty intent makes first the current activity. Asking about it
        // again stays true, while a different live activity is refused and finished.
        YsdkActivityHelper.handleIntent(first, new Intent());
        assertTrue(YsdkActivityHelper.checkCurrentActivity(first));
        assertTrue(YsdkActivityHelper.checkCurrentActivity(first));
        assertFalse(YsdkActivityHelper.checkCurrentActivity(second));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        // the first, destroyed by a rotation, gives way to its new instance
        rotating.recreate();
        // The controller's get now returns the instance that recreate built, which the helper
        // accepts instead of finishing.
        assertTrue(YsdkActivityHelper.checkCurrentActivity(rotating.get()));
        assertFalse(rotating.get().isFinishing());
    }
}
