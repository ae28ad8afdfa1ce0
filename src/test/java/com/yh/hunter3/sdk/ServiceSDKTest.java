/*
 * Checks the customer-service flow, with CsTestSupport wrapping a bare activity: launching the
 * help centre before init yields no dialog and reports code 71, and after init it shows a
 * HelpDialog that opens on MainFragment. A second test goes straight to YhCustomerServiceSDK with
 * a wrong key and collects what the listener receives once the async work has settled.
 */
package com.yh.hunter3.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.activity.YhCustomerServiceSDK;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.feedback.ui.CsTestSupport;
import app.feedback.ui.HelpDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceSDKTest {

    @Test
    public void launchOpensTheHelpCentreOnlyAfterInit() throws Exception {
        CsTestSupport cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        // Launching before init returns null and records 71 as the only code.
        assertNull(cs.launch());
        assertEquals(List.of(71), cs.codes);

        cs.init("u-sdk");
        HelpDialog dialog = cs.launch();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(CsTestSupport.screen(dialog) instanceof app.feedback.ui.MainFragment);
        // A launch after init adds no new code, so the list still holds only the earlier 71.
        assertEquals(List.of(71), cs.codes);
    }

    @Test
    public void initWithAWrongKeyIsRefusedByTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built only for its setup side effects; the instance itself is not kept.
        new CsTestSupport(activity);
        YhCSSdkAppInfo info = new YhCSSdkAppInfo();
        info.gameId = 1001;
        info.gameKey = "not-the-key";
        info.channel = "bili";
        info.userId = "u-bad";
        info.roleId = "r1";
        info.serverId = "s1";
        List<String> results = new ArrayList<>();
        // The boolean is passed as false; only callback results are collected, and unread notices
        // are ignored.
        YhCustomerServiceSDK.getInstance().initCustomerService(activity, info, false, new YhCallbackListener<String>() {
            @Override
            public void notifyMessage(boolean unread) {
            }

            @Override
            public void callback(int operation, String result) {
                results.add(operation + " " + result);
            }
        });
        // The server's answer is async, so results is checked only after settle().
        CsTestSupport.settle();
        // A wrong key gives one callback, operation 1, carrying the server's refusal text.
        assertEquals(List.of("1 签名校验失败"), results);
    }
}
