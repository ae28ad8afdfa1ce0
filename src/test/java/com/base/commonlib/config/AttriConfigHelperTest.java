/*
 * Tests the attribution config fetch and the path lookup that follows it, either from a freshly
 * fetched config or from one already saved on the device. The callback runs once the fetch has
 * ended, whether it succeeded or not.
 */
package com.base.commonlib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.commonlib.device.DeviceUtil;

import localserver.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AttriConfigHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The fetch is asynchronous, so a latch released by its callback waits up to ten seconds, and
     * the test fails if the callback never runs.
     */
    private void getConfig(String baseUrl) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AttriConfigHelper.getConfig(app, baseUrl, "p1", "g1", "1.0", done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void fetchesTheConfigThenGivesAPathsCodes() throws Exception {
        DataServer server = DataServer.start();
        try {
            getConfig(server.url());
        } finally {
            // The server is stopped in finally so a failed fetch does not leave it running, and
            // the lookup afterwards reads only the config held in memory.
            server.stop();
        }
        assertEquals(Arrays.asList(1, 2, 3), AttriConfigHelper.getCodeListByPath("login"));
    }

    @Test
    public void withoutAnAnswerTheStoredConfigStands() throws Exception {
        // Starting and then stopping the server gives a URL that refuses connections, so the fetch
        // is bound to fail.
        DataServer server = DataServer.start();
        server.stop();
        // The saved config maps the path "login" through its paramsKey "k" to the list [9] in
        // paramsMap.
        DeviceUtil.getInstance(app).saveConfigInfo(
                "{\"data\":{\"paramsMap\":{\"k\":[9]},\"dataList\":[{\"pathName\":\"login\",\"paramsKey\":\"k\"}]}}");
        getConfig(server.url());
        assertEquals(Collections.singletonList(9), AttriConfigHelper.getCodeListByPath("login"));
    }
}
