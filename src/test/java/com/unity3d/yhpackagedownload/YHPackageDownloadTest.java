/*
 * Tests for YHPackageDownload, whose state is all static. The flow: addTask(path, md5) queues
 * files against one or more server URLs, init(resDir, activity, diff) checks the local folder and
 * reports to Unity, and downloads then run on background threads, sending progress and completion
 * as Unity messages. Each test serves files from a local FileServer or a com.sun HttpServer, waits
 * on UnityPlayer.messages through sent and lastSent, and reads the resulting files under resDir.
 * setUp resets the static fields by reflection and sets a Wi-Fi network. tearDown stops the server
 * and ends the timer threads.
 */
package com.unity3d.yhpackagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class YHPackageDownloadTest {
    /**
     * TemporaryFolder gives each test fresh www and res folders and deletes them after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FileServer server;
    private Activity activity;
    private String resDir;

    @Before
    public void setUp() throws Exception {
        // The download state is static, one session per process: each test starts from the
        // declared initial values.
        for (Field f : YHPackageDownload.class.getDeclaredFields()) {
            // A null receiver only works because every declared field is static; setAccessible
            // opens the private ones. Collections and maps are emptied in place, so final ones are
            // reset too.
            f.setAccessible(true);
            Object v = f.get(null);
            if (v instanceof Collection) {
                ((Collection<?>) v).clear();
            } else if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
            } else if (!Modifier.isFinal(f.getModifiers())) {
                Class<?> t = f.getType();
                Object init = null;
                if (t == boolean.class) {
                    // Booleans named in this list start true and every other boolean starts false;
                    // for example, _isWifiDownload becomes true.
                    init = f.getName().matches("_(isLoading|isWifiDownload|isWifiNow|isThreadRunning|isSizeEnough|checkMd5)");
                } else if (t == int.class) {
                    // Int fields whose names start with max get 2, those starting with server get
                    // 1, and all others get 0.
                    init = f.getName().startsWith("max") ? 2 : f.getName().startsWith("server") ? 1 : 0;
                } else if (t.isPrimitive()) {
                    // Other primitives get a boxed zero of their own type.
                    init = t == float.class ? (Object) 0f : t == long.class ? (Object) 0L : (Object) 0d;
                }
                // Any reference field that is not a collection or map is set to null.
                f.set(null, init);
            }
        }
        // Clears messages left by the previous test, so sent and lastSent count only this test's
        // messages.
        UnityPlayer.messages.clear();
        // Port 0 lets the server take any free port; url() gives the base address, which the tests
        // extend with a path prefix.
        server = new FileServer(tmp.newFolder("www"), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resDir = tmp.newFolder("res").getPath() + "/";
        // Every test starts on Wi-Fi; tests that check the mobile-data gate switch to mobile
        // before calling init.
        network(ConnectivityManager.TYPE_WIFI);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is what the download code sees through ConnectivityManager:
        // connected, with type choosing Wi-Fi or mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The timer threads that this test started end, as after clean, before the next test.
        Field running = YHPackageDownload.class.getDeclaredField("_isThreadRunning");
        running.setAccessible(true);
        running.set(null, false);
        // Threads are found by their stacks. Any thread with checkWifiOnTimer in its stack is
        // interrupted to cut a sleep short, then joined for up to five seconds.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getMethodName().contains("checkWifiOnTimer")) {
                    t.interrupt();
                    t.join(5000);
                    break;
                }
            }
        }
    }

    /**
     * Returns the MD5 that YHPackageUtil computes for the written file, so a task's expected hash
     * matches what the server serves.
     */
    private String put(String path, String text) throws Exception {
        File file = new File(server.root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return YHPackageUtil.getMD5(file.getPath());
    }

    private String local(String name) throws Exception {
        return new String(Files.readAllBytes(new File(resDir + name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Each element of UnityPlayer.messages holds the method at index 1 and the text at index 2.
     */
    private static int sent(String method) {
        int n = 0;
        for (String[] m : UnityPlayer.messages) {
            n += m[1].equals(method) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the newest text sent to the method, or null if it was never sent.
     */
    private static String lastSent(String method) {
        String msg = null;
        for (String[] m : UnityPlayer.messages) {
            msg = m[1].equals(method) ? m[2] : msg;
        }
        return msg;
    }

    /**
     * Each pass runs the main looper's queued work before testing the condition, so results posted
     * to the main thread are seen. It polls every 20 ms and fails once ms milliseconds have
     * passed.
     */
    private static void waitFor(BooleanSupplier condition, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void downloadsQueuedFilesRetryingAWrongMd5OnTheMirror() throws Exception {
        // a.bin and sub/c.bin sit on the first server. bad.bin there has content that does not
        // match its hash, while the copy under m/ does match.
        String a = put("p/a.bin", "alpha");
        String c = put("p/sub/c.bin", "gamma");
        put("p/bad.bin", "corrupt");
        String bad = put("m/bad.bin", "right");
        Files.write(new File(resDir + "d.bin").toPath(), "delta".getBytes(StandardCharsets.UTF_8));
        YHPackageDownload.setServerURL(server.url() + "p/");
        // The second call adds a mirror rather than replacing the first URL; bad.bin can only
        // reach its hash from m/.
        YHPackageDownload.setServerURL(server.url() + "m/");
        YHPackageDownload.addTask("a.bin", a);
        // The trailing carriage return on the hash still lets sub/c.bin complete with its content.
        YHPackageDownload.addTask("sub/c.bin", c + "\r");
        YHPackageDownload.addTask("bad.bin", bad);
        // d.bin already exists locally, and its content does not match the hash its task names;
        // that file is on neither server.
        YHPackageDownload.addTask("d.bin", a);
        YHPackageDownload.init(resDir, activity, false);

        waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 10000);
        // Init without diff reports 3, the number of files missing from resDir, so the existing
        // d.bin is not counted for download.
        assertEquals("3", lastSent("InitOverMsg_FromUnity_Handler"));
        assertEquals("alpha", local("a.bin"));
        assertEquals("gamma", local("sub/c.bin"));
        assertEquals("right", local("bad.bin"));
        // Progress reaches 1 once every counted task is done, including bad.bin after its retry on
        // the mirror.
        assertEquals(1f, YHPackageDownload.progress(), 0f);
    }

    @Test
    public void diffModeKeepsMatchingFilesAndDeletesStaleOnes() throws Exception {
        String a = put("a.bin", "alpha");
        String b = put("b.bin", "beta");
        // a.bin already matches its hash locally, while b.bin holds stale content.
        Files.write(new File(resDir + "a.bin").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(resDir + "b.bin").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        YHPackageDownload.setServerURL(server.url());
        YHPackageDownload.addTask("a.bin", a);
        YHPackageDownload.addTask("b.bin", b);
        // Pausing before init keeps any download from starting, so the figures below come from
        // init's check alone.
        YHPackageDownload.pause();
        YHPackageDownload.init(resDir, activity, true);

        waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
        // With diff on, init counts only b.bin and deletes its stale copy. It credits a.bin as
        // done: one task of two gives 0.5, and the five bytes of alpha make a down size of 5.
        assertEquals("1", lastSent("InitOverMsg_FromUnity_Handler"));
        assertFalse(new File(resDir + "b.bin").exists());
        assertEquals(0.5f, YHPackageDownload.progress(), 0f);
        assertEquals(5, YHPackageDownload.getDownSize());
    }

    @Test
    public void figuresFollowTheBytesAndPauseHoldsNewStarts() throws Exception {
        String a = put("a.bin", "alpha");
        String b = put("b.bin", "bravo!");
        YHPackageDownload.setServerURL(server.url());
        // With a limit of one, only a.bin starts; the pause just after init then stops b.bin from
        // starting when a.bin ends.
        YHPackageDownload.setMaxLoadCount(1);
        YHPackageDownload.addTask("a.bin", a);
        YHPackageDownload.addTask("b.bin", b);
        YHPackageDownload.init(resDir, activity, false);
        waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
        YHPackageDownload.pause();

        waitFor(() -> YHPackageDownload.progress() == 0.5f, 5000);
        assertEquals(5, YHPackageDownload.getDownSize());
        // Two reads in a row return 5 then 0, so a read reports the bytes since the previous read
        // and starts a new count.
        assertEquals(5d, YHPackageDownload.getDownSizePerSecond(), 0d);
        assertEquals(0d, YHPackageDownload.getDownSizePerSecond(), 0d);
        // The 300 ms wait and the looper idle give any held start a chance to run; b.bin still
        // being absent shows the pause held it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(resDir + "b.bin").exists());

        YHPackageDownload.resume();
        waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 5000);
        assertEquals("bravo!", local("b.bin"));
        // Since the last read, only b.bin's six bytes were counted.
        assertEquals(6d, YHPackageDownload.getDownSizePerSecond(), 0d);
    }

    @Test
    public void unityOwnLoadsAreHeldCountedAndReleasedOnFocusLoss() throws Exception {
        String a = put("a.bin", "alpha");
        YHPackageDownload.setServerURL(server.url());
        YHPackageDownload.addTask("a.bin", a);
        YHPackageDownload.addTask("own.bin", "0cc175b9c0f1b6a831c399e269772661");
        // After setSingleUnityTaskBegin, a.bin does not appear even once init is over, so the
        // package's downloads are held while Unity's own load runs.
        YHPackageDownload.setSingleUnityTaskBegin(false);
        YHPackageDownload.init(resDir, activity, false);
        waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(resDir + "a.bin").exists());

        // own.bin is not on the server: it completes only if Unity's own load is counted.
        YHPackageDownload.setSingleUnityTaskOver("own.bin");
        // Losing focus releases the hold. Because own.bin was counted through
        // setSingleUnityTaskOver, both tasks finish and a.bin is downloaded.
        YHPackageDownload.onApplicationFocus(false);
        waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 5000);
        assertEquals("alpha", local("a.bin"));

        // Unity's own loads ending after the package is done report nothing more.
        YHPackageDownload.setUnityTasksAllOver();
        YHPackageDownload.resume();
        // The looper is idled so that any completion the resume posted is counted before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("AllTaskLoadOver_FromUnity_Handler"));
    }

    @Test
    public void lowStorageAtBeginSendsTheTipThenTheTimerResumesOnceSpaceIsBack() throws Exception {
        String a = put("a.bin", "alpha");
        network(ConnectivityManager.TYPE_MOBILE);
        YHPackageDownload.setServerURL(server.url());
        YHPackageDownload.addTask("a.bin", a);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only 10 blocks are available, so begin sends the low-storage tip, and no download
        // starts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that reach no thread handler are stored in crash[0] instead, so a failure on
        // a timer thread can be asserted afterwards.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            YHPackageDownload.init(resDir, activity, false);
            waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
            YHPackageDownload.begin(false);
            waitFor(() -> sent("ShowNotEnoughSizeMsg_FromUnity_Handler") > 0, 5000);
            assertEquals("100", lastSent("ShowNotEnoughSizeMsg_FromUnity_Handler"));
            assertFalse(new File(resDir + "a.bin").exists());

            // Raising the available blocks to 50000 lets the timer thread, which keeps checking by
            // itself, see enough space and finish within 15 s.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 15000);
            // the timer's pass after the end must not touch the dropped activity
            Thread.sleep(11000);
            assertEquals(null, crash[0]);
        } finally {
            // Restoring the previous default handler in finally lets later tests report uncaught
            // exceptions normally.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void startsAsManyDownloadsAsTheLimitAllows() throws Exception {
        // Each request is held until two have arrived, so the latch reaches zero only if two
        // downloads are in flight at once. The cached pool lets both handlers run in parallel.
        CountDownLatch both = new CountDownLatch(2);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            both.countDown();
            try {
                both.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Every request then gets a 404 with no body, so no task succeeds; only the number of
            // concurrent starts is under test.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        slow.start();
        try {
            YHPackageDownload.setServerURL("http://127.0.0.1:" + slow.getAddress().getPort() + "/");
            // The hashes x and y never match anything.
            YHPackageDownload.addTask("a.bin", "x");
            YHPackageDownload.addTask("b.bin", "y");
            YHPackageDownload.init(resDir, activity, false);
            waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
            // No limit is set here, so the value setUp gave the max fields applies, and it must
            // allow both requests at once.
            assertTrue(both.await(2, TimeUnit.SECONDS));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void bodiesWithoutALengthOrEmptyComplete() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            boolean empty = ex.getRequestURI().getPath().equals("/e.bin");
            // Length 0 makes the server send a chunked body with no Content-Length, and -1 sends
            // no body at all; e.bin takes the -1 path.
            ex.sendResponseHeaders(200, empty ? -1 : 0);
            if (!empty) {
                ex.getResponseBody().write("alpha ".getBytes(StandardCharsets.UTF_8));
                // The flush between the two writes sends the body in more than one chunk.
                ex.getResponseBody().flush();
                ex.getResponseBody().write("beta".getBytes(StandardCharsets.UTF_8));
            }
            ex.close();
        });
        chunked.start();
        try {
            YHPackageDownload.setServerURL("http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
            YHPackageDownload.addTask("a.bin", "33cf6123dd5c46d7b6fdc9cd72abbf66");
            YHPackageDownload.addTask("e.bin", "d41d8cd98f00b204e9800998ecf8427e");
            YHPackageDownload.init(resDir, activity, false);
            waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 5000);
            assertEquals("alpha beta", local("a.bin"));
            // e.bin completes against its given hash and is saved as an empty file.
            assertEquals("", local("e.bin"));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void offWifiNothingStartsUntilUnityAllowsMobileData() throws Exception {
        String a = put("a.bin", "alpha");
        network(ConnectivityManager.TYPE_MOBILE);
        YHPackageDownload.setServerURL(server.url());
        YHPackageDownload.addTask("a.bin", a);
        YHPackageDownload.init(resDir, activity, false);
        waitFor(() -> sent("InitOverMsg_FromUnity_Handler") > 0, 5000);
        // On mobile data, resume alone starts nothing: after 300 ms and an idle looper, a.bin is
        // still absent.
        YHPackageDownload.resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(resDir + "a.bin").exists());

        // begin(false) is the call that allows mobile data, after which the download runs to the
        // end.
        YHPackageDownload.begin(false);
        waitFor(() -> sent("AllTaskLoadOver_FromUnity_Handler") > 0, 5000);
        assertEquals("alpha", local("a.bin"));
    }
}
