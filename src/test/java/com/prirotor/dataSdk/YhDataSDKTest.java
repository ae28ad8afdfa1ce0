package com.prirotor.dataSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evmevex.mobdata.report.DeviceDataStore;

import localserver.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evmevex.mobdata.report.ReportManagerTest.reports;

@RunWith(RobolectricTestRunner.class)
public class YhDataSDKTest {
    private static final String INIT = "{\"code\":1,\"serverIp\":\"127.0.0.1\",\"serverType\":\"login\","
            + "\"postural\":\"g1\",\"networkCycleMilliseconds\":60000}";
    private DataServer server;
    private Activity activity;
    private final YhDataSDK sdk = YhDataSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        server = DataServer.start();
        DeviceDataStore.switchStatus = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        sdk.updateNetworkServerIp(null, null);
        server.stop();
    }

    /** The events of the data SDK (type 5) the server got, once it holds n reports. */
    private List<String[]> events(int n) throws InterruptedException {
        List<String[]> events = new ArrayList<>();
        for (String[] report : reports(server, n)) {
            if (report[0].equals("5")) {
                events.add(report);
            }
        }
        return events;
    }

    /** The event name and its own fields. */
    private static String fields(String[] event) {
        return event[5] + " " + String.join("|", Arrays.copyOfRange(event, 11, event.length));
    }

    @Test
    public void initAsksTheSwitchAndReportsWithTheInitJson() throws Exception {
        sdk.dataSdkInit(activity, "g1", INIT, 1, 60000, "127.0.0.1", "login");
        String[] init = reports(server, 1).get(0);
        assertEquals("model_open", init[5]);
        assertEquals(INIT, init[20]);
    }

    @Test
    public void eachCallReachesTheServer() throws Exception {
        sdk.dataSdkInit(activity, "g1", INIT, 1, 60000, "127.0.0.1", "login");
        reports(server, 1);
        sdk.model_reg(activity);
        sdk.updateUserInfo("{\"userId\":\"u9\",\"roleId\":\"r9\",\"eventType\":\"1\",\"serverName\":\"s1\"}");
        sdk.client_patch(activity, 2, "1.0.3", 2048, 15, "ok");
        sdk.upLoadOtherLogs("log text");
        sdk.updateNetworkServerIp("127.0.0.1", "game");
        List<String[]> all = reports(server, 7);
        assertEquals(7, all.size());
        assertEquals("u9", all.get(2)[11]);
        assertEquals("role_enterGame", all.get(3)[6]);
        List<String[]> events = events(7);
        assertEquals("model_reg", events.get(0)[5]);
        assertEquals("g1", events.get(0)[9]);
        assertEquals("client_patch 2|1.0.3|2048|15|ok", fields(events.get(1)));
        assertEquals("u9", events.get(2)[10]);
        assertEquals("client_log log text", fields(events.get(2)));
        assertTrue(fields(events.get(3)).startsWith("client_network game|127.0.0.1|1|"));
    }

    @Test
    public void missingKeysStillStartTheReporter() throws Exception {
        sdk.dataSdkInit(activity, null, "{}", 0, 0, null, null);
        assertEquals("{}", reports(server, 1).get(0)[20]);
    }

    @Test
    public void theNetworkCheckRepeatsEachCycle() throws Exception {
        sdk.dataSdkInit(activity, "g1", INIT, 1, 100, "127.0.0.1", "game");
        List<String[]> events = events(3);
        assertTrue(events.size() >= 2);
        assertEquals("client_network", events.get(1)[5]);
    }
}
