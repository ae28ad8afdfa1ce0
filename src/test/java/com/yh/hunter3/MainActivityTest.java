/*
 * Robolectric tests of MainActivity launched through Start. They cover the splash-to-game start,
 * permission results, crash reporting, player records, the web overlay, device facts and the SDK
 * lifecycle, mostly checked through UnityPlayer.messages. launch resets the singletons with
 * AppState.reset before Start launches the app, and takes the top activity as main. Every test
 * therefore begins with a fresh SDK chain. sent matches a whole message (object, method and text)
 * against everything recorded so far.
 */
package com.yh.hunter3;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.utils.PermissionManager;
import com.yh.hunter3.utils.PlayerRecordUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Start drives the app: launch, perform commands, top for the current activity, and settle for
     * pending work.
     */
    private final Start app = new Start();
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        AppState.reset();
        app.launch();
        main = (MainActivity) app.top();
    }

    /**
     * The whole triple must match exactly, so a message with the right method but different text
     * does not count.
     */
    static boolean sent(String obj, String method, String msg) {
        for (String[] m : UnityPlayer.messages) {
            if (Arrays.equals(m, new String[] {obj, method, msg})) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashThenGameWithUnityHeldUntilTheChannelSdkIsReady() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash's first content child has a white background, and no activity starts until
        // the main looper has run for a second.
        View shown = ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) shown.getBackground()).getColor());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // idleFor advances the looper clock one second and runs what falls due, including the
        // splash's delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // main comes from launch, not from this splash: its player runs, and the channel is 1@3.
        assertTrue(main.mUnityPlayer.isRunning());
        assertEquals("1@3", main.getSDKMgr().getChannel());
        assertNotNull(CrashReport.getUserStrategy());
        // Request code 10000 is the one whose results the next test feeds back through
        // onRequestPermissionsResult.
        assertEquals(10000, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));

        // a channel SDK whose init fails leaves the game paused
        AppState.reset();
        // Setting channelCpId to "0" after the reset is what makes the channel SDK's init fail for
        // the next MainActivity, whose channel stays empty.
        com.obratix.android.uo.BSGameInfo.getInstance().channelCpId = "0";
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.mUnityPlayer.isRunning());
        assertEquals("", game.getSDKMgr().getChannel());
    }

    @Test
    public void permissionResultsReachUnityAndADenialIsKept() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Results under code 10000 go to Unity one by one, as PermissionGranted or
        // PermissionDenied; under code 7, a denial sends nothing.
        main.onRequestPermissionsResult(10000, new String[] {phone, storage}, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(sent("AndroidInterface", "PermissionGranted", phone));
        assertTrue(sent("AndroidInterface", "PermissionDenied", storage));
        main.onRequestPermissionsResult(7, new String[] {phone}, new int[] {PERMISSION_DENIED});
        assertFalse(sent("AndroidInterface", "PermissionDenied", phone));

        // GetWritePermission requests the storage permission as the first entry of its request.
        main.GetWritePermission();
        assertEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the refusal stops the startup request", storage, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // With write-settings denied through AppOpsManager, RequestPermissionWriteSetting opens
        // the system's write-settings screen.
        writeSettings(AppOpsManager.MODE_ERRORED);
        main.RequestPermissionWriteSetting();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue("granted at install", main.CheckInternetPermission());
        assertFalse("a runtime one waits for the user", PermissionManager.checkPermissionGranted(main, Manifest.permission.CAMERA));
    }

    @Test
    public void anUncaughtCrashLeavesTheMarkerAndReportsProtoAndRecords() throws Exception {
        File root = temp.newFolder("res");
        main.SetSdCardDir(root.getPath() + "/");
        // The stored 37 appears in the crash type as proto=37, after the crash type number and a
        // colon, alongside the focus flag.
        main.SaveCrashInfo(37);
        main.getPlayerRecordUtil().Record(4, 9, 1201, 5000);
        // Calls the Bugly crash callback directly. Type 2 gets the player records under an
        // ErrorRecord key holding the event id 1201 recorded above; type 1 gets no such key.
        Map<String, String> report = CrashReport.getUserStrategy().getCrashHandleCallback().onCrashHandleStart(2, "E", "boom", "at x");
        assertEquals("2:isFocus=true,proto=37", report.get("crashType"));
        assertTrue(report.get("********** ErrorRecord 0 **********").contains("EventId:1201"));
        Map<String, String> other = CrashReport.getUserStrategy().getCrashHandleCallback().onCrashHandleStart(1, "E", "m", "s");
        assertFalse(other.containsKey("********** ErrorRecord 0 **********"));
        // The marker sits at crash_log/crash_sign.txt under the sd-card dir. Deleting it first
        // means the checks below reflect only the handler calls that follow.
        File sign = new File(root, "crash_log/crash_sign.txt");
        sign.delete();

        main.setFocus(false);
        // Calling the default handler directly runs the app's uncaught handler on this thread.
        // While unfocused, it writes no marker.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertFalse("no marker while unfocused", sign.exists());
        main.setFocus(true);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Focused, the handler writes the time as year, month, day, hour, minute and second joined
        // by dashes.
        String time = new String(Files.readAllBytes(sign.toPath()), StandardCharsets.UTF_8);
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
    }

    @Test
    public void playerRecordsAreReportedNewestFirstAndReadBackFromTheMappedFile() throws Exception {
        PlayerRecordUtil records = main.getPlayerRecordUtil();
        records.AddToOpTypeMap(3, "send");
        records.AddToNetCmdMap(77, "login");
        // The last argument is the frame count; op type 3 and command 77 are resolved through the
        // maps above, to send and login.
        records.Record(3, 1, 77, 100);
        records.Record(2, 1, 5, 200);
        String info = records.OutputInfo();
        assertTrue(info.indexOf("CurFrameCount: 200") < info.indexOf("CurFrameCount: 100"));
        assertTrue(info.contains("opName: send") && info.contains("desc: login"));
        // a report moves nothing: the next record is added, none is lost
        records.Record(2, 1, 6, 300);
        info = records.OutputInfo();
        assertTrue(info.indexOf("CurFrameCount: 300") < info.indexOf("CurFrameCount: 200") && info.contains("CurFrameCount: 100"));

        // 500 file records, the newest at slot 9, read after a report moved the ring's index
        File root = temp.newFolder("game");
        // Each record takes 64 little-endian bytes: six ints, then an optional string whose length
        // is the sixth int. For example, slot 9 has 3 for the three bytes of gem.
        ByteBuffer file = ByteBuffer.allocate(500 * 64).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 500; i++) {
            // Slots 0 to 9 get 1000 plus i, so slot 9 holds the largest value. That value, checked
            // as CurFrameCount, is split across the fourth and fifth ints by 1000: 1009 is written
            // as 1 and 9.
            long time = i <= 9 ? 1000 + i : i;
            file.position(i * 64);
            file.putInt(1).putInt(i).putInt(0).putInt((int) (time / 1000)).putInt((int) (time % 1000)).putInt(i == 9 ? 3 : 0);
            file.put(i == 9 ? "gem".getBytes(StandardCharsets.UTF_8) : new byte[0]);
        }
        // ReadFromMMP finds the file in root, the parent of the res/ directory passed to
        // SetSdCardDir.
        Files.write(new File(root, "recordData.mmp").toPath(), file.array());
        main.SetSdCardDir(root.getPath() + "/res/");
        records.ReadFromMMP();
        // OutputAll returns chunks. The first begins with the newest record, 1009, then 1008,
        // together with slot 9's string.
        String[] all = records.OutputAll();
        assertTrue(all[0].indexOf("CurFrameCount: 1009") < all[0].indexOf("CurFrameCount: 1008"));
        assertTrue(all[0].contains("strInfo: gem"));
        Set<String> seen = new HashSet<>();
        for (String chunk : all) {
            for (String line : chunk.split("\n")) {
                if (line.startsWith("CurFrameCount")) {
                    seen.add(line);
                }
            }
        }
        // Collecting CurFrameCount lines across all chunks must give 500 distinct values, one per
        // slot.
        assertEquals("every record once", 500, seen.size());
    }

    @Test
    public void theWebOverlayShowsAPageAndCloses() {
        // The overlay is added as a child of the decor view. The looper is idled after showing and
        // after closing before the child count is read.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView().getRootView();
        int before = decor.getChildCount();
        main.showWebViewWithUrl("https://hunter3.example/notice.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, decor.getChildCount());
        assertEquals("https://hunter3.example/notice.html", shadowOf(main.mWebView).getLastLoadedUrl());
        main.closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, decor.getChildCount());
        // closeWebView both removes the view and clears the mWebView field.
        assertNull(main.mWebView);
    }

    @Test
    public void deviceMemoryAndNetworkFacts() throws Exception {
        assertTrue(MainActivity.isForeGround());
        assertTrue(main.IsEmulator());
        assertFalse(main.IsMultiWindow());
        assertEquals(1536, main.getMemoryStatusUtil().GetAvailMem(main));
        assertEquals(4096, main.getMemoryStatusUtil().GetMaxMemory(main));
        // The GL version packs the major number in the high 16 bits and the minor in the low 16:
        // 0x00030002 is 3.2.
        assertEquals(0x00030002, main.GetGlVersion());
        // 20L << 30 and 64L << 30 are 20 and 64 times 1073741824 bytes.
        assertEquals(20L << 30, main.getMemoryStatusUtil().getAvailableExternalMemorySize());
        assertEquals(64L << 30, main.getMemoryStatusUtil().getTotalInternalMemorySize());
        assertTrue(main.checkNetworkConnection());
        // The network off and on commands toggle connectivity through Start; after turning it back
        // on, init's reply to Unity starts with code 10.
        app.perform("network off");
        assertFalse("flight mode", main.checkNetworkConnection());
        app.perform("network on");
        app.perform("getSDKMgr.init");
        assertTrue(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2].startsWith("10+{"));

        // After the com.tencent.mm package is installed, AppState.reset sets AndroidDeviceInfo's
        // _checkEmulator back to false, and IsEmulator then answers false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
        AppState.reset();
        assertFalse("with WeChat and no emulator signs", main.IsEmulator());
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // isForeGround is static, so pausing a second MainActivity turns it false for the whole
        // app.
        assertFalse(MainActivity.isForeGround());
    }

    private void writeSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the OP_WRITE_SETTINGS mode for this app's uid and package, which decides the
        // outcome of the brightness and write-settings calls.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), main.getPackageName(), mode);
    }

    private static android.content.pm.PackageInfo wechat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }

    @Test
    public void clipboardBrightnessAssetsAndTheSdkLifecycle() throws Exception {
        main.copyTextToClipboard("guild #12");
        assertEquals("guild #12", main.getClipBoardText());

        writeSettings(AppOpsManager.MODE_ERRORED);
        // With the op denied, SetBrightness has no effect and GetBrightness reads 0; once allowed,
        // 120 is written and read back.
        main.SetBrightness(120);
        assertEquals(0, main.GetBrightness());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        main.SetBrightness(120);
        assertEquals(120, main.GetBrightness());

        File out = new File(temp.getRoot(), "copy/hunter3.txt");
        // The copy/ directory does not exist beforehand, so CopyFileToSdCard creates it and writes
        // the asset hunter3.txt there.
        assertTrue(main.CopyFileToSdCard("hunter3.txt", out.getParent()));
        assertEquals("hunter3\nversion 1\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

        main.sendMessageToSDKManager("73+ping");
        // sendMessageToSDKManager passes its text unchanged to SDKManager's SdkActStatusHandler.
        assertTrue(sent("SDKManager", "SdkActStatusHandler", "73+ping"));
        main.getShakeUtil().Init(main);
        assertTrue(main.getShakeUtil().IsAvailable());

        // the activity's destroy reaches the UC SDK, which then delivers no more events
        app.perform("getSDKMgr.logout");
        // settle runs the pending work, so the logout reply 26+ is recorded before it is checked.
        app.settle();
        assertTrue(sent("SDKManager", "SdkActStatusHandler", "26+"));
        UnityPlayer.messages.clear();
        main.finish();
        app.settle();
        // Any event sent through defaultSdk after the finish, here 13 with no data, must add no
        // Unity message.
        cn.uc.gamesdk.UCGameSdk.defaultSdk().sendEvent(13, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void restartRelaunchesTheLauncherInANewTaskThenEndsTheProcess() {
        // restartGame starts the splash through the application context and then calls
        // System.exit(0). exitOf turns that call into the message "exit 0", so the test run
        // continues.
        assertEquals("exit 0", AppState.exitOf(() -> main.restartGame(0)));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        // The flag is tested by mask, since other flags may be set alongside it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
