/*
 * Drives the app under Robolectric as an interactive console. JUnit runs the single test, which
 * starts the local servers, launches the launcher activity, then reads commands from standard
 * input and prints the screen after each one. Commands act on the UI (tap, type, back, pull,
 * allow, shot), move time (advance, wait) or change device state (network, boot); any other line
 * is resolved by reflection as a method chain on MainActivity or on a class found on the class
 * path. The activity stack, the result-routing map and the pending permission request are shared
 * state: open pushes onto the stack, openStarted records who awaits a result, and settle pops
 * finished activities and delivers their results. Every command is followed by settle, so
 * activities started or finished by it take effect before the screen is printed.
 */
package com.yh.hunter3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import localserver.CsServer;
import localserver.GalleryProvider;
import localserver.LocalServers;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The start command: launches the app under Robolectric as a device would (the manifest's launcher
 * activity, then every activity it starts), then reads Unity calls and device lines from standard
 * input, one a line, and prints what each does. See README's Start section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Activities started and not yet destroyed, the resumed one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps a short class name (no package, no nested classes) to its fully qualified name.
     * classFor fills it lazily from the class-path folders, and the first entry found for a name
     * wins.
     */
    private final Map<String, String> classIndex = new HashMap<>();
    /** Each open activity started for a result, and the activity that gets the result. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /** The last permission request started, its activity, and that activity's own last request then. */
    private Intent permissionRequest;
    /**
     * Cleared once allow answers the system-style request, so a later allow falls back to the
     * activity's own onRequestPermissionsResult.
     */
    private Activity permissionFrom;
    /**
     * Compared by identity in allow: if the activity has recorded a newer request since, that
     * newer one is answered instead.
     */
    private ShadowActivity.PermissionsRequest permissionAsked;
    /**
     * Toast count seen at the last printScreen, so each new toast is printed once, when the count
     * changes.
     */
    private int toasts;

    /**
     * Lets the console run as a plain Java program: it runs the JUnit class, prints each failure's
     * trace, and exits 0 only when the run succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Servers and the gallery provider are installed before launch, so the app finds them from
        // its first activity on.
        LocalServers.startAll();
        GalleryProvider.install();
        launch();
        System.out.println("ready");
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // One command per line until end of input; blank lines and lines starting with # are
        // skipped without being echoed.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A failing command is reported after "!" and the loop goes on. Reflection wraps the
            // called method's own exception in InvocationTargetException, so its cause is printed
            // instead.
            try {
                perform(line);
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            // Runs even after a failure, so activities started before the error are still
            // followed.
            settle();
            printScreen();
        }
    }

    /** Starts the launcher activity and follows the activities it starts. */
    public void launch() throws Exception {
        // Alarms set by the app then fire as the looper clock passes their times.
        ShadowAlarmManager.setAutoSchedule(true);
        Context context = RuntimeEnvironment.getApplication();
        // Device state is set before the launch intent, so the first activity already sees its
        // permissions, memory and storage.
        device(context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(intent);
        settle();
        // the launcher shows its splash for a while, then opens the game
        for (int i = 0; i < 100 && stack.size() == 1 && top().getClass().getName().equals(intent.getComponent().getClassName()); i++) {
            idle(100);
        }
    }

    /**
     * The device as a user has it: the manifest's normal-protection permissions granted at install
     * (the platform's own manifest gives each one's protection), 4 GiB of memory with 1.5 GiB
     * free, OpenGL ES 3.2, and data and shared storage (mounted) of 64 GiB with 20 GiB free.
     */
    private static void device(Context context) throws Exception {
        // Namespace of the android: attributes in the platform manifest.
        String android = "http://schemas.android.com/apk/res/android";
        List<String> normal = new ArrayList<>();
        XmlResourceParser platform = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int event; (event = platform.next()) != XmlPullParser.END_DOCUMENT; ) {
            // A permission counts as normal when the base bits of its protectionLevel equal
            // PROTECTION_NORMAL, so "normal" with extra flags still counts while "dangerous" does
            // not. A missing attribute reads as 0, which is PROTECTION_NORMAL.
            if (event == XmlPullParser.START_TAG && platform.getName().equals("permission")
                    && (platform.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                normal.add(platform.getAttributeValue(android, "name"));
            }
        }
        // Only permissions both requested by the app and normal are granted; dangerous ones wait
        // for the allow command.
        for (String permission : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (normal.contains(permission)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 << 30 bytes is 4 GiB; 3 << 29 below is 1.5 GiB.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        ShadowActivityManager activityManager = shadowOf(context.getSystemService(ActivityManager.class));
        activityManager.setMemoryInfo(memory);
        ConfigurationInfo configuration = new ConfigurationInfo();
        // Major version in the upper 16 bits and minor in the lower: 3 and 2.
        configuration.reqGlEsVersion = 0x00030002;
        activityManager.setDeviceConfigurationInfo(configuration);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 16 << 20 blocks of 4 KiB are 2^36 bytes, or 64 GiB; 5 << 20 free and available blocks
        // are 20 GiB.
        for (File storage : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(storage, 16 << 20, 5 << 20, 5 << 20); // blocks of 4 KiB
        }
    }

    /**
     * Null when no activity is open.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper's due work, moves clock time by ms, and follows started activities. */
    public void idle(long ms) {
        // Advances the paused main looper's clock by ms, running each delayed task whose time
        // falls within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Lets background work end for up to ms of real time, running what it posts. */
    public void waitFor(long ms) throws InterruptedException {
        // Counts real time, not looper time: background threads run while this sleeps in 20 ms
        // slices, and settle runs the main-looper work they post after each slice. A ms of 0 or
        // less returns at once.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            settle();
        }
    }

    /**
     * Dispatches on the first word, and the rest of the line is the argument. Unknown first words
     * fall through to call, whose result is printed after "->".
     */
    public void perform(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(rest);
                return;
            case "type":
                // "type key text": the text may hold spaces because the split stops at two parts,
                // and no text clears the field. A key that finds a view that is not an EditText
                // throws ClassCastException, which run reports.
                String[] idText = rest.split("\\s+", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                return;
            case "back":
                back();
                return;
            case "pull":
                // "pull key down|up": any word but "down" pulls up, and a missing direction throws
                // ArrayIndexOutOfBoundsException.
                String[] idWay = rest.split("\\s+");
                pull(find(idWay[0]), idWay[1].equals("down"));
                return;
            case "wait":
                waitFor(Long.parseLong(rest));
                return;
            case "advance":
                idle(Long.parseLong(rest));
                return;
            case "allow":
                allow();
                return;
            case "boot":
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                return;
            case "shot":
                shot(rest);
                return;
            case "agent":
                System.out.println("-> " + CsServer.current().agent(rest));
                return;
            case "network":
                // Any argument other than "on" takes the network down.
                network(rest.equals("on"));
                return;
            default:
                Object result = call(line);
                System.out.println("-> " + show(result));
        }
    }

    // ---- activities -------------------------------------------------------------------------

    private void open(Intent intent) {
        // Only the first resolved activity is used. An intent no activity here resolves, such as
        // one meant for another app, is just logged so the app keeps going.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            System.out.println("started (no activity here): " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The covered activity is paused and stopped before setup creates, starts and
                // resumes the new one, in the order a device uses.
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs due main-looper work, opens started activities, and ends finished ones. */
    public void settle() {
        // Runs at most 20 rounds; each round idles the looper, ends finishing activities and opens
        // started ones. It returns at the first round with no change, and the bound stops
        // activities that keep starting one another from looping forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Walks from the top down, so removing an index does not shift entries still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    // After removal, i equals the size only if the entry was the last one, the
                    // resumed activity. Only that one is paused first, since lower ones were
                    // paused and stopped when they were covered.
                    boolean wasTop = i == stack.size();
                    if (wasTop) {
                        c.pause();
                    }
                    c.stop().destroy();
                    // The finished activity's result goes to the activity openStarted recorded,
                    // together with its original intent, its result code and its result data.
                    Activity to = resultTo.remove(c.get());
                    if (to != null) {
                        shadowOf(to).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) {
                        // The newly exposed activity goes through restart, start and resume, as on
                        // a device.
                        stack.get(stack.size() - 1).restart().start().resume();
                    }
                    changed = true;
                }
            }
            Intent next;
            // Starts made through the application context are collected as well as those of each
            // open activity. The stack is copied for the loop because openStarted adds to it.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                openStarted(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                    openStarted(next);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Opens a started activity; one started for a result hands it to the activity below when it ends. */
    private void openStarted(Intent intent) {
        // Takes the intent to come from the resumed activity and pulls that activity's pending
        // for-result record, if it has one.
        Activity from = top();
        ShadowActivity.IntentForResult started = from == null ? null : shadowOf(from).getNextStartedActivityForResult();
        // A permission request started through the system action is kept, along with the
        // activity's last recorded request at that moment, so allow can tell later whether the
        // activity asked again.
        if (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            permissionRequest = started.intent;
            permissionFrom = from;
            permissionAsked = shadowOf(from).getLastRequestedPermission();
        }
        open(intent);
        // A requestCode of 0 or more marks a real for-result start. If open pushed nothing because
        // no activity resolved, top is unchanged and nothing is recorded.
        if (started != null && started.requestCode >= 0 && top() != from) {
            resultTo.put(top(), from);
        }
    }

    /**
     * The device's network goes down or up, and the chat link with it; the system announces a loss
     * a second later (advance 1000), a return at once.
     */
    private void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        connectivity.setActiveNetworkInfo(null); // drops the infos by type too
        // in flight mode the Wi-Fi and mobile networks are there but not available
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both types always get an info. It is connected and available when up, and
            // disconnected and unavailable when down.
            connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        if (up) {
            // When up, Wi-Fi becomes the active network; when down, no active network is left.
            connectivity.setActiveNetworkInfo(app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        }
        if (CsServer.current() != null) {
            // The chat server, when one is running, follows the same state.
            CsServer.current().network(up);
        }
        // Posted on the looper with a 1000 ms delay when down, so "advance 1000" delivers it, and
        // with no delay when up, so the next settle delivers it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)), up ? 0 : 1000);
    }

    /** The user allows the permissions the resumed activity, or a fragment of it, asked for last. */
    private void allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Takes one of two paths. If the resumed activity started the system permission request
        // and has recorded no newer one, the request's names are granted and answered through
        // receiveResult as an activity result. Otherwise the activity's own last request is
        // granted and passed straight to onRequestPermissionsResult. Either way the results array
        // is all zeros, which is PERMISSION_GRANTED for every name.
        if (permissionFrom == top() && request == permissionAsked) {
            // the answer goes back as the system's does, to the activity or the fragment that asked
            String[] names = permissionRequest.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            // Cleared so a second allow does not answer the same system request again.
            permissionFrom = null;
            shadowOf(top()).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    private void back() {
        // A showing dialog takes the back press before the activity, as on a device.
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        Activity activity = top();
        // Sends a down then an up, so handlers that act on either one see a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---- views ------------------------------------------------------------------------------

    private List<View> roots() {
        // Roots are added in drawing order: the activity's decor, then showing dialogs, then shown
        // popups. find and shot take the last one as the topmost.
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && !roots.contains(d.getWindow().getDecorView())) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        // Popup windows are picked out by the simple class name of their decor view.
        for (View popup : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (popup.getClass().getSimpleName().equals("PopupDecorView") && popup.isShown()) {
                roots.add(popup);
            }
        }
        return roots;
    }

    /** Drags the view down (a list's refresh) or up (to its end, then its load more), in ten moves. */
    private static void pull(View view, boolean down) {
        // Total travel is the larger of the view's height and 100 dp, split into ten steps. For
        // example, a view 300 px high gives steps of 30 px, positive for down and negative for up.
        float step = (down ? 1 : -1) * Math.max(view.getHeight(), 100 * view.getResources().getDisplayMetrics().density) / 10;
        long t = SystemClock.uptimeMillis();
        // Event 0 is DOWN at the view's centre, events 1 to 10 are MOVEs one step further each,
        // and event 11 is UP at the last position (min caps the offset at ten steps). The events
        // are 10 ms apart.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, view.getWidth() / 2f, view.getHeight() / 2f + Math.min(i, 10) * step, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The last dialog in the shown list that is still showing counts as the top one.
     */
    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                top = d;
            }
        }
        return top;
    }

    /**
     * The last shown visible view whose id name or text is the given one; "key n" with no such
     * view is the n-th (from 1, in screen order) view of key.
     */
    public View find(String key) {
        // Matches are gathered per root and depth first, so the last match is the last view in the
        // topmost window.
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, key, found);
        }
        // Splits only at a space before trailing digits, so "Item 3" gives "Item" and "3" and
        // "Item" stays whole. The n-th form is tried only when the whole key matches nothing, so a
        // view whose text is literally "Item 3" wins.
        String[] nth = key.split(" (?=\\d+$)");
        if (found.isEmpty() && nth.length == 2) {
            for (View root : roots()) {
                find(root, nth[0], found);
            }
            int n = Integer.parseInt(nth[1]);
            // An n outside 1 to the match count leaves no match, which throws below.
            found = n >= 1 && n <= found.size() ? found.subList(n - 1, n) : new ArrayList<>();
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible view " + key);
        }
        return found.get(found.size() - 1);
    }

    private void find(View view, String key, List<View> found) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view matches on its id entry name or on its exact text.
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    /** Clicks the view, or the list row holding it when the row itself has no click listener. */
    public void tap(String key) {
        View view = find(key);
        // Walks up from the found view. The first view with a click listener, or one that is
        // clickable and not a direct row of an AdapterView, gets performClick. A direct row of an
        // AdapterView gets an item click with its position and id instead. Reaching the root
        // without either clicks the original view.
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.hasOnClickListeners() || v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                v.performClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                view.performClick();
                return;
            }
        }
    }

    private static String idName(View view) {
        // Resource ids carry the package in their top byte, and ids made with View.generateViewId
        // have 0 there, so they have no entry name. A failed lookup also gives null.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null; // no id, or one made in code
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public void printScreen() {
        Activity activity = top();
        System.out.println("screen: " + (activity == null ? "none" : activity.getClass().getName()));
        if (activity != null) {
            // Lists the activity's platform fragments and their children before the windows.
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                printFragment(f, "  ");
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            // Only the latest toast is printed, even if several were shown since the last screen.
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        for (View root : roots()) {
            System.out.println("  window " + root.getContext().getClass().getSimpleName());
            printView(root, "    ");
        }
    }

    private void printFragment(Fragment f, String indent) {
        System.out.println(indent + "fragment " + f.getClass().getSimpleName() + (f.getTag() != null ? " #" + f.getTag() : "")
                + (f.isVisible() ? "" : " (hidden)"));
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            printFragment(child, indent + "  ");
        }
    }

    private void printView(View view, String indent) {
        // Hidden subtrees are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // An empty EditText shows its hint in parentheses instead.
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        // A view with no id, no text and not the Unity player is left out, but its children print
        // at the same indent, so the tree holds only views a user can name.
        boolean shown = id != null || (text != null && !text.isEmpty()) || view instanceof UnityPlayer;
        if (shown) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text.replace("\n", "\\n") + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private void shot(String file) throws Exception {
        // Draws the topmost window. The bitmap is at least 1 px each way, since createBitmap
        // rejects zero sizes.
        View root = roots().get(roots().size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(file).getAbsolutePath());
    }

    // ---- Unity calls ------------------------------------------------------------------------

    /** Runs a Unity call as described in README: a chain of names, then the arguments. */
    public Object call(String line) throws Exception {
        // The dotted chain is the first word, and the rest of the line is the arguments for its
        // last name.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        String[] names = words[0].split("\\.");
        Object target;
        Class<?> type;
        int first;
        Activity main = mainActivity();
        // If MainActivity has a public method with the first name, the chain starts on that
        // instance. Otherwise the longest leading prefix that names a class is searched for:
        // "Foo.bar.baz" tries "Foo.bar", then "Foo", and calls the names after the class
        // statically, then on each result. A single name with no such method has no prefix to try
        // and throws.
        if (hasMethod(main.getClass(), names[0])) {
            target = main;
            type = main.getClass();
            first = 0;
        } else {
            int n = names.length - 1;
            type = null;
            while (type == null && n > 0) {
                type = classFor(String.join(".", Arrays.copyOf(names, n)));
                n--;
            }
            if (type == null) {
                throw new IllegalArgumentException("no MainActivity method or class for " + words[0]);
            }
            target = null;
            first = n + 1;
        }
        // Only the last name gets the arguments; earlier names are called with none. A null midway
        // throws, while a null at the end is returned and printed as "null".
        for (int i = first; i < names.length; i++) {
            boolean last = i == names.length - 1;
            Object result = invoke(target, type, names[i], last ? rest : "");
            target = result;
            type = result == null ? null : result.getClass();
            if (!last && result == null) {
                throw new IllegalStateException(names[i] + " returned null");
            }
        }
        return target;
    }

    /**
     * Picks the highest MainActivity on the stack, even when another activity covers it.
     */
    private Activity mainActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() instanceof MainActivity) {
                return stack.get(i).get();
            }
        }
        throw new IllegalStateException("MainActivity is not running");
    }

    private static boolean hasMethod(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dotted name is tried only as a fully qualified name. A bare name falls back to the
     * class-path index.
     */
    private Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            if (name.contains(".")) {
                return null;
            }
        }
        if (classIndex.isEmpty()) {
            // The index is built on first use and only from directory entries; jar entries add
            // nothing.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path dir = Paths.get(entry);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.walk(dir)) {
                        // For example, "com/x/Foo.class" under a class-path folder maps "Foo" to
                        // "com.x.Foo"; the 6 characters removed are ".class".
                        files.map(p -> dir.relativize(p).toString())
                                .filter(p -> p.endsWith(".class") && !p.contains("$"))
                                .forEach(p -> classIndex.putIfAbsent(p.substring(p.lastIndexOf(File.separatorChar) + 1, p.length() - 6),
                                        p.substring(0, p.length() - 6).replace(File.separatorChar, '.')));
                    } catch (Exception ignored) {
                        // an unreadable folder adds no names
                    }
                }
            }
        }
        String full = classIndex.get(name);
        try {
            return full == null ? null : Class.forName(full);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Object invoke(Object target, Class<?> type, String name, String rest) throws Exception {
        // Calls named setPaid are always refused from the console.
        if (name.equals("setPaid")) {
            throw new IllegalArgumentException("the billing stand-in answers unpaid; only a test may set it paid");
        }
        List<String> args = null;
        // Tries each public method with this name in getMethods order, and only static ones when
        // there is no target. Context parameters are not counted as arguments and receive the
        // MainActivity instance.
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || (target == null && !Modifier.isStatic(m.getModifiers()))) {
                continue;
            }
            List<Class<?>> wanted = new ArrayList<>();
            for (Class<?> p : m.getParameterTypes()) {
                if (!Context.class.isAssignableFrom(p)) {
                    wanted.add(p);
                }
            }
            List<String> given;
            if (wanted.size() == 1) {
                // With one wanted argument the whole rest is that argument with its surrounding
                // quotes stripped, so text with spaces needs no quotes. An empty rest counts as no
                // argument unless the parameter is a String, which then gets "".
                given = rest.isEmpty() && wanted.get(0) != String.class ? new ArrayList<>() : List.of(unquote(rest));
            } else {
                // Other counts split the rest once and reuse that split for later overloads.
                given = args == null ? (args = split(rest)) : args;
            }
            if (given.size() != wanted.size()) {
                continue;
            }
            Object[] values = new Object[m.getParameterCount()];
            int k = 0;
            try {
                for (int i = 0; i < values.length; i++) {
                    Class<?> p = m.getParameterTypes()[i];
                    values[i] = Context.class.isAssignableFrom(p) ? mainActivity() : convert(given.get(k++), p);
                }
            } catch (IllegalArgumentException | JSONException e) {
                // A conversion failure, such as a NumberFormatException (an
                // IllegalArgumentException) or bad JSON, moves on to the next overload.
                continue; // another overload may take these arguments
            }
            return m.invoke(target, values);
        }
        throw new IllegalArgumentException("no " + name + " on " + type.getName() + " for arguments: " + rest);
    }

    private static String unquote(String s) {
        // Strips one pair of surrounding quotes only when no other quote lies inside. "\"a b\""
        // gives a b, while "\"a\" \"b\"" stays as it is.
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") && s.indexOf('"', 1) == s.length() - 1
                ? s.substring(1, s.length() - 1) : s;
    }

    /** Splits on spaces; a "double quoted" part or a [JSON array] stays one argument. */
    private static List<String> split(String rest) {
        // For example, 1 "two words" [1,2] gives 1, two words and [1,2]. An unclosed quote or
        // bracket runs to the end of the line.
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < rest.length()) {
            char c = rest.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                int end = rest.indexOf('"', i + 1);
                end = end < 0 ? rest.length() : end;
                out.add(rest.substring(i + 1, end));
                i = end + 1;
            } else if (c == '[') {
                int end = rest.indexOf(']', i);
                end = end < 0 ? rest.length() - 1 : end;
                out.add(rest.substring(i, end + 1));
                i = end + 1;
            } else {
                int end = rest.indexOf(' ', i);
                end = end < 0 ? rest.length() : end;
                out.add(rest.substring(i, end));
                i = end;
            }
        }
        return out;
    }

    private static Object convert(String s, Class<?> p) throws Exception {
        // Object parameters take the raw string. parseBoolean below gives false for anything but
        // "true" in any case, so a boolean never fails to convert.
        if (p == String.class || p == Object.class) {
            return s;
        } else if (p == int.class || p == Integer.class) {
            return Integer.parseInt(s);
        } else if (p == long.class || p == Long.class) {
            return Long.parseLong(s);
        } else if (p == boolean.class || p == Boolean.class) {
            return Boolean.parseBoolean(s);
        } else if (p == float.class || p == Float.class) {
            return Float.parseFloat(s);
        } else if (p == double.class || p == Double.class) {
            return Double.parseDouble(s);
        } else if (p == String[].class || p == int[].class) {
            // String and int arrays are read as JSON arrays, so a bracketed part from split
            // converts element by element.
            JSONArray array = new JSONArray(s);
            Object out = java.lang.reflect.Array.newInstance(p.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                java.lang.reflect.Array.set(out, i, p == int[].class ? (Object) array.getInt(i) : array.getString(i));
            }
            return out;
        }
        // Any other type throws IllegalArgumentException, which invoke treats as this overload not
        // fitting.
        throw new IllegalArgumentException("cannot pass " + s + " as " + p.getSimpleName());
    }

    private static String show(Object value) {
        // Object arrays print element by element; primitive arrays such as int[] fall through to
        // String.valueOf.
        if (value instanceof Object[]) {
            return Arrays.deepToString((Object[]) value);
        }
        return String.valueOf(value);
    }
}
