/*
 * Robolectric tests that drive the data SDK the way Unity does and then read the reports a local
 * DataServer received. Unity's side is played by sending "getSDKMgr.<method> <json>" commands
 * through Start.perform. Each report is a string array of fields, fetched with reports(server, n)
 * once the server holds n of them. setUp must run in this order: reset the singletons, start the
 * server, launch the app, then init the SDK manager. Unity's recorded messages are cleared last,
 * so each test sees only what its own calls send.
 */
package com.prirotor.dataSdk;

import static com.evmevex.mobdata.report.ReportManagerTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmevex.mobdata.report.DeviceDataStore;
import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.AppState;
import com.yh.hunter3.Start;

import localserver.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data SDK as Unity reaches it: through MainActivity.getSDKMgr(). */
@RunWith(RobolectricTestRunner.class)
public class YhDataSDKTest {
    /**
     * serverIp points at the local host, and the network cycle is 60000 ms; the cycle test swaps
     * that number inside the string for a shorter one.
     */
    private static final String INIT = "{\"code\":1,\"serverIp\":\"127.0.0.1\",\"serverType\":\"login\","
            + "\"gameId\":\"g1\",\"networkCycleMilliseconds\":60000}";
    private final Start app = new Start();
    private DataServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = DataServer.start();
        DeviceDataStore.switchStatus = 0;
        app.launch();
        app.perform("getSDKMgr.init");
        // Clearing here means a test's first Unity message, read at index 0, is the reply to its
        // own initDSDK.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // Clears the network server IP that the YhDataSDK singleton holds, before this test's
        // server stops.
        YhDataSDK.getInstance().updateNetworkServerIp(null, null);
        server.stop();
    }

    /** The events of the data SDK (type 5) the server got, once it holds n reports. */
    private List<String[]> events(int n) throws InterruptedException {
        List<String[]> events = new ArrayList<>();
        for (String[] report : reports(server, n)) {
            // Field 0 holds the report type. Only type 5 rows are kept, so an index into events
            // differs from the same report's index in the full list.
            if (report[0].equals("5")) {
                events.add(report);
            }
        }
        return events;
    }

    /** The event name and its own fields. */
    private static String fields(String[] event) {
        // Field 5 is the event name, and the fields from index 11 onward are joined with "|". For
        // the patch call this gives "client_patch 2|1.0.3|2048|15|ok".
        return event[5] + " " + String.join("|", Arrays.copyOfRange(event, 11, event.length));
    }

    @Test
    public void initReportsWithTheInitJsonAndUnityGetsCode40() throws Exception {
        app.perform("getSDKMgr.initDSDK " + INIT);
        // Field 2 of a Unity message is its text: code 40, a plus sign, then JSON whose channel is
        // 1@3.
        assertTrue(UnityPlayer.messages.get(0)[2].startsWith("40+{\"channel\":\"1@3\""));
        String[] init = reports(server, 1).get(0);
        assertEquals("model_open", init[5]);
        // Field 20 of the init report carries the init JSON exactly as it was sent.
        assertEquals(INIT, init[20]);
    }

    @Test
    public void eachCallReachesTheServer() throws Exception {
        app.perform("getSDKMgr.initDSDK " + INIT);
        // Waiting for the init report first keeps it at position 0, so the later calls land at
        // known positions.
        reports(server, 1);
        app.perform("getSDKMgr.regDSDK {}");
        app.perform("getSDKMgr.updateByDSDK {\"userId\":\"u9\",\"roleId\":\"r9\",\"eventType\":\"1\",\"serverName\":\"s1\"}");
        app.perform("getSDKMgr.patchByDSDK {\"type\":2,\"latestVersion\":\"1.0.3\",\"patchSize\":2048,\"downloadTime\":15,\"reason\":\"ok\"}");
        // The update call accounts for reports 2 and 3, so the seven-report total leaves none for
        // this malformed patch, and the second event is the well-formed patch.
        app.perform("getSDKMgr.patchByDSDK {not json");
        app.perform("getSDKMgr.uploadLogByDSDK log text");
        app.perform("getSDKMgr.changeIPNotifyDSDK {\"serverIp\":\"127.0.0.1\",\"serverType\":\"game\"}");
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
        // The IP change is reported as a client_network event: the new server type, the IP, then
        // 1, with the remaining fields left unchecked.
        assertTrue(fields(events.get(3)).startsWith("client_network game|127.0.0.1|1|"));
    }

    @Test
    public void malformedOrEmptyInitJsonStillStartsTheReporterAndSendsCode40() throws Exception {
        app.perform("getSDKMgr.initDSDK {oops");
        // Malformed JSON is still stored verbatim in field 20, and the second init adds its own
        // report at index 1.
        assertEquals("{oops", reports(server, 1).get(0)[20]);
        app.perform("getSDKMgr.initDSDK {}");
        assertEquals("{}", reports(server, 2).get(1)[20]);
        // Index 1 is the reply to the second init, so each init call sends its own code 40
        // message, whatever its JSON.
        assertTrue(UnityPlayer.messages.get(1)[2].startsWith("40+{"));
    }

    @Test
    public void theNetworkCheckRepeatsEachCycle() throws Exception {
        // A 100 ms cycle means at least two of the first three reports are network events. The
        // second one, from a repeat pass, names the login server type given in the init JSON.
        app.perform("getSDKMgr.initDSDK " + INIT.replace("60000", "100"));
        List<String[]> events = events(3);
        assertTrue(events.size() >= 2);
        assertTrue(fields(events.get(1)).startsWith("client_network login|127.0.0.1|1|"));
    }
}
