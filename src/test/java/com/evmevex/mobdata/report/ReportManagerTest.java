/*
 * Tests the data report manager against a local server: init first asks whether reporting is
 * switched on for the game, then sends an init report, and later calls send login, role and pay
 * reports. Each report arrives as a type plus a pipe-separated content string, which the reports
 * helper splits into fields so the tests can check positions and counts. Sending is asynchronous
 * and partly posted to the main looper, so the helper runs that looper while waiting.
 */
package com.evmevex.mobdata.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evmevex.mobdata.model.PayData;
import com.evmevex.mobdata.model.ReportParams;
import com.evmevex.mobdata.model.RoleData;
import com.google.gson.Gson;

import localserver.DataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private DataServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = DataServer.start();
        // switchStatus is static and stays set between tests in the same JVM, so it is reset to 0
        // before each one.
        DeviceDataStore.switchStatus = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits, running the main looper, until the server holds n reports; returns their contents by type. */
    public static List<String[]> reports(DataServer server, int n) throws InterruptedException {
        // It waits at most 500 rounds of 10 ms, about five seconds, running posted main-thread
        // work each round, and it returns early once n reports have arrived.
        for (int i = 0; i < 500 && server.reports.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs any work posted after the last report arrived, and fewer than n
        // reports may still be returned.
        shadowOf(Looper.getMainLooper()).idle();
        List<String[]> out = new ArrayList<>();
        // The server thread appends to this list, so it is read under the list's own lock.
        synchronized (server.reports) {
            for (JSONObject report : server.reports) {
                // A limit of -1 keeps trailing empty fields, so the field counts stay fixed, and
                // the type always lands at index 0.
                out.add((report.optString("type") + "|" + report.optString("content")).split("\\|", -1));
            }
        }
        return out;
    }

    @Test
    public void initAsksTheSwitchThenReportsInitLoginRoleAndPay() throws Exception {
        ReportManager.getInstance().init(app, new ReportParams("1", "g1", "sdk7", "ch3", "key", "extra"));
        String[] init = reports(server, 1).get(0);
        assertEquals("1", init[0]);
        // The init report has 21 fields, which is the type followed by 20 content fields.
        assertEquals(21, init.length);
        assertEquals("model_open", init[5]);
        assertEquals("sdk7", init[17]);
        assertEquals(app.getPackageName(), init[19]);
        assertEquals("extra", init[20]);
        assertFalse(init[2].equals("null") || init[6].equals("null") || init[8].equals("null"));

        ReportManager.getInstance().reportLogin("u1");
        ReportManager.getInstance().reportRole(new Gson().fromJson(
                "{\"eventType\":\"2\",\"roleId\":\"r1\",\"serverName\":\"s|1\",\"roleLevel\":3}", RoleData.class));
        ReportManager.getInstance().reportPay(new Gson().fromJson(
                "{\"gameOrderId\":\"o1\",\"productId\":\"p|1\",\"price\":\"6\"}", PayData.class));
        List<String[]> all = reports(server, 4);
        String[] login = all.get(1);
        String[] role = all.get(2);
        String[] pay = all.get(3);
        assertEquals(13, login.length);
        assertEquals("u1", login[11]);
        assertEquals(20, role.length);
        // An eventType of "2" is reported as role_create.
        assertEquals("role_create", role[6]);
        assertEquals("s1", role[13]);
        assertEquals("3", role[15]);
        assertEquals(25, pay.length);
        assertEquals("p1", pay[13]);
    }

    @Test
    public void withTheSwitchOffNothingIsSent() throws Exception {
        server.switchedOff.add("g2");
        ReportManager.getInstance().init(app, new ReportParams("1", "g2", "sdk7", "ch3", "key", "extra"));
        ReportManager.getInstance().reportLogin("u1");
        // Nothing arrives here, so this waits out the full timeout, and switchStatus stays 0 when
        // the switch is off.
        reports(server, 1);
        assertEquals(0, DeviceDataStore.switchStatus);
        assertTrue(server.reports.isEmpty());
    }
}
