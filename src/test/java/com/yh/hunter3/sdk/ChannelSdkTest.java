/*
 * Drives SDKMgr through a launched MainActivity against the UCGameSdk stub and checks every coded
 * message it sends to Unity's SDKManager object: 10/11 for init, 20 to 23 for login, 26 for
 * logout, 30/31 for payment and 50 for exit. Each test starts from AppState.reset() and a fresh
 * launch. Work queued on the main thread is flushed with app.settle() or a looper idle before the
 * test reads the last message. Some tests use reflection to reach the listeners the framework
 * holds, so they can play its callbacks directly.
 */
package com.yh.hunter3.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.AppState;
import com.yh.hunter3.MainActivity;
import com.yh.hunter3.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /**
     * Role-report JSON with the report type and level left as format slots; roleCTime is given in
     * milliseconds.
     */
    private static final String ROLE = "{\"type\":\"%s\",\"roleId\":\"7\",\"roleName\":\"Ann\",\"level\":%d,"
            + "\"serverId\":\"s1\",\"serverName\":\"One\",\"roleCTime\":1700000001500,\"levelTime\":1700000100000}";
    /**
     * Payment arguments; index 2 is the order id, which comes back in the pay reply, as in
     * "31+A88|...".
     */
    private static final String[] ORDER = {"1001", "7", "A88", "600", "Gems", "1", "", "", "sig1", "http://127.0.0.1/notify"};

    private final Start app = new Start();
    private MainActivity main;
    private SDKMgr mgr;

    @Before
    public void launch() throws Exception {
        AppState.reset();
        app.launch();
        main = (MainActivity) app.top();
        mgr = main.getSDKMgr();
    }

    /** What Unity's SDKManager got, oldest first. */
    private static List<String> said() {
        // Keeps only the third element of each message sent to the SDKManager object, in the order
        // sent.
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            if (m[0].equals("SDKManager")) {
                out.add(m[2]);
            }
        }
        return out;
    }

    private static String last() {
        List<String> all = said();
        // Gives null rather than throwing when nothing was sent yet, which the exit-dialog test
        // relies on.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String login() {
        mgr.login();
        // The login answer arrives through queued work, so the token is read only after the queue
        // is flushed.
        app.settle();
        return mgr.getLoginToken();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Starts at the runtime class and walks up until some class declares the field, so private
        // fields kept in a superclass are found too.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    @Test
    public void initReportsTheChannelAndDevice() throws Exception {
        mgr.init();
        // A successful init replies with "10+" and then a JSON object, which is parsed below after
        // the 3-character prefix.
        assertTrue(last().startsWith("10+"));
        JSONObject info = new JSONObject(last().substring(3));
        assertEquals("1@3", info.getString("channel"));
        assertEquals("1", info.getString("channelId"));
        assertEquals("3", info.getString("subChannelId"));
        assertEquals("1001", info.getString("gameId"));
        assertFalse(info.getString("sSDKId").isEmpty());
    }

    @Test
    public void loginSendsTheTokenAndIsReported() {
        assertFalse(mgr.isLogin());
        String token = login();
        // The token must look like the stub's user id, "#", 16 hex digits, "|" and a number.
        assertTrue(token, token.matches("uc2000201-1#[0-9a-f]{16}\\|\\d+"));
        assertEquals("20+" + token, last());
        assertTrue(mgr.isLogin());
        // A login with a parameter while already logged in sends a new "20+" message with the
        // current token.
        mgr.loginWithParam("weixin");
        app.settle();
        assertEquals("20+" + mgr.getLoginToken(), last());
    }

    @Test
    public void logoutSwitchAndAUcSideSwitch() {
        login();
        mgr.logout();
        app.settle();
        assertEquals("26+", last());
        assertFalse(mgr.isLogin());
        assertEquals("", mgr.getLoginToken());
        login();
        mgr.accountSwitch();
        app.settle();
        assertEquals("26+", last());

        login();
        UnityPlayer.messages.clear();
        // A switch started on the stub's side must send exactly two messages, a logout and then a
        // login with the new token.
        UCGameSdk.defaultSdk().sendEvent(23, "uc2000201-3");
        app.settle();
        assertEquals(2, said().size());
        assertEquals("26+", said().get(0));
        assertEquals("20+" + mgr.getLoginToken(), said().get(1));
    }

    @Test
    public void aGameActivityMadeAgainInTheProcessStillHearsUc() {
        // the game's activity is destroyed, a new one inits the framework again in this process
        main.finish();
        app.settle();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The framework is initialised again against the new activity, and the login answer must
        // still reach the new activity's SDKMgr.
        GameSdkProxy.sharedInstance().init(again, null);
        again.getSDKMgr().login();
        app.settle();
        assertEquals("20+" + again.getSDKMgr().getLoginToken(), last());
    }

    @Test
    public void roleReportsReachUc() {
        List<SDKParams> reports = UCGameSdk.defaultSdk().roleReports;
        mgr.submitGameInfo(String.format(ROLE, "2", 1));
        assertEquals("create role, then enter server", 2, reports.size());
        // The roleCTime of 1700000001500 ms is reported as 1700000001, in whole seconds.
        assertEquals(1700000001L, reports.get(0).get("roleCTime"));
        assertEquals("7", reports.get(1).get("roleId"));
        // The serverId "s1" is reported under the key zoneId.
        assertEquals("s1", reports.get(1).get("zoneId"));
        mgr.submitGameInfo(String.format(ROLE, "3", 2));
        // Types "3" and "1" each add a single report, so the total goes from 2 to 4.
        mgr.submitGameInfo(String.format(ROLE, "1", 2));
        assertEquals(4, reports.size());
        assertEquals(2L, reports.get(2).get("roleLevel"));
        assertEquals("Ann", reports.get(3).get("roleName"));
    }

    @Test
    public void payAnswersUnpaidUnlessTheTestPays() {
        login();
        // A role report with type "1" is what lets pay() pass its role check.
        mgr.submitGameInfo(String.format(ROLE, "1", 3));
        mgr.pay(ORDER);
        app.settle();
        assertEquals("31+A88|-201|pay failed", last());
        // Until setPaid(true), the stub answers every payment as failed, with -201.
        UCGameSdk.defaultSdk().setPaid(true);
        String[] second = ORDER.clone();
        // A fresh order id, so that the success reply can be told apart from the first order's
        // reply.
        second[2] = "A89";
        mgr.pay(second);
        app.settle();
        assertEquals("30+A89", last());
    }

    @Test
    public void backAsksUcThenDestroysAndExits() {
        // exitOf runs the block and returns a description of how the process was asked to end,
        // here "exit 0".
        String exit = AppState.exitOf(() -> {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse("the game stays until UC answers", main.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals("exit 0", exit);
        assertEquals("50+", last());
        assertTrue(main.isFinishing());
        // The activity is already finishing, so an event from the stub must not produce a new
        // message.
        UCGameSdk.defaultSdk().sendEvent(13, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("destroyed: UC events reach no one", "50+", last());
    }

    @Test
    public void closingAnAccountLogsOutOnlyWhenEnabled() {
        String token = login();
        // An id that is not in the current token changes nothing; the last message is still the
        // login.
        mgr.CancelAccount("someone-else");
        app.settle();
        assertEquals("20+" + token, last());
        assertTrue(mgr.isLogin());
        // The part of the token after '|' is the id that makes CancelAccount log out.
        mgr.CancelAccount(token.substring(token.indexOf('|') + 1));
        app.settle();
        assertEquals("26+", last());
        assertFalse(mgr.isLogin());
    }

    @Test
    public void protocolPagesOpenTheManifestsUrls() {
        mgr.showPrivacyProtocol();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BSGameInfo.getInstance().privacyUrl, page.getDataString());
        mgr.showUserProtocol();
        assertEquals("https://hunter3.example/user.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginFailuresMapToTheirCodesAndAStaleSessionLogsOut() throws Exception {
        // A login cancelled on the stub's side is reported with its text after "21+".
        UCGameSdk.defaultSdk().sendEvent(5, "cancelled");
        app.settle();
        assertEquals("21+cancelled", last());

        login();
        UCGameSdk.defaultSdk().sendEvent(4, "uc2000201-99");
        app.settle();
        assertEquals("the backend's 500109 logs out", "26+", last());
        assertFalse(mgr.isLogin());

        // the framework's other failures, as it hands them to the app's listener
        UserListener sdk = (UserListener) field(SdkFactory.getInstance(), "mSdk");
        // Codes -103 and -105 both map to "22+", and -101 maps to "23+".
        sdk.onLoginFailed(new ObraTixError(-103, "a"));
        assertEquals("22+a", last());
        sdk.onLoginFailed(new ObraTixError(-105, "b"));
        assertEquals("22+b", last());
        sdk.onLoginFailed(new ObraTixError(-101, "c"));
        assertEquals("23+c", last());
    }

    @Test
    public void payNeedsALoginAndARoleReport() {
        try {
            // pay() checks the login first and throws before anything is sent.
            mgr.pay(ORDER);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("not logged in", e.getMessage());
        }
        mgr.submitGameInfo(String.format(ROLE, "1", 3));
        login();
        // The logout drops the role reported earlier, so the second login has no role and pay()
        // throws again.
        mgr.logout();
        login();
        try {
            mgr.pay(ORDER);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("a logout drops the role", "no role reported", e.getMessage());
        }
        app.settle();
        // Neither refused payment sends a message starting with "3".
        assertFalse(last().startsWith("3"));
    }

    @Test
    public void beforeTheInitSucceedsInitFailsLoginWaitsAndExitIsAtOnce() throws Exception {
        AppState.reset();
        // A channelCpId of "0" makes the init fail, so init() replies "11+".
        BSGameInfo.getInstance().channelCpId = "0";
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SDKMgr sdk = game.getSDKMgr();
        sdk.init();
        assertEquals("11+", last());
        // Login before a successful init sends nothing, so the last message stays "11+".
        sdk.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11+", last());
        // Exit does not wait for the stub here; it ends the process at once and sends "50+".
        assertEquals("exit 0", AppState.exitOf(sdk::exitSDK));
        assertEquals("50+", last());
        assertTrue(game.isFinishing());
    }

    @Test
    public void withoutAChannelExitScreenTheAppAsksFirst() throws Exception {
        // UC offers its own exit screen; a framework whose channel has none calls the listener
        // the app handed it. UC's own answer is dropped here.
        mgr.exitSDK();
        // Reaches the stub held inside GameSdkProxy and the exit listener the framework gave it.
        Object uc = field(GameSdkProxy.sharedInstance(), "gameSdk");
        ExiterListener exiter = (ExiterListener) field(uc, "exitListener");
        Field answer = uc.getClass().getDeclaredField("exitListener");
        answer.setAccessible(true);
        // With the stub's listener field cleared, the stub's own answer goes nowhere, and only the
        // direct call below drives the exit.
        answer.set(uc, null);
        exiter.onNo3rdExiterProvide();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("真的要退出游戏吗？", shadowOf(ask).getMessage());
        // The negative button closes the prompt and sends nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        assertFalse(ask.isShowing());
        assertNull(last());
        exiter.onNo3rdExiterProvide();
        String exit = AppState.exitOf(() -> {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals("exit 0", exit);
        assertEquals("50+", last());
    }
}
