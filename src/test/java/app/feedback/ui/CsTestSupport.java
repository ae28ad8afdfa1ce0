/*
 * Drives the service SDK end to end in Robolectric tests. The constructor starts the local
 * servers, init sends role JSON for a user id, and launch opens the help dialog and finds it by
 * its tag. waitUntil and settle pump the main looper while HTTP calls finish on other threads;
 * every step that touches the network or clicks a view ends with settle. Callback codes pass
 * through a proxy and are collected in codes.
 */
package app.feedback.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.yh.hunter3.sdk.ISdkCallback;
import com.yh.hunter3.sdk.ServiceSDK;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.common.ResourceUtils;
import app.http.HttpClient;
import localserver.LocalServers;

/**
 * Runs the customer-service SDK as SDKMgr does, against the local CS server.
 */
public class CsTestSupport {
    public final Activity activity;
    public final ServiceSDK sdk = new ServiceSDK();
    /**
     * A copy-on-write list, so codes added from other threads while a test reads it do not break
     * iteration.
     */
    public final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * A dynamic proxy answers every ISdkCallback method; only sendCode records anything, which is
     * its first argument.
     */
    public final ISdkCallback callback = (ISdkCallback) Proxy.newProxyInstance(ISdkCallback.class.getClassLoader(),
            new Class<?>[]{ISdkCallback.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendCode")) {
                    codes.add((Integer) args[0]);
                }
                return null;
            });

    public CsTestSupport(Activity activity) throws Exception {
        // Runs before any SDK call, so that init and launch find the servers listening.
        LocalServers.startAll();
        this.activity = activity;
    }

    /** Idles the main looper until the condition holds, while replies come in. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Makes at most 500 rounds of idle-then-sleep-10-ms, which is about five seconds plus the
        // idle work.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more and fails the test with "timed out", instead of returning
        // quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits until no request is in flight and every reply has been delivered, and again while the
     * replies send further requests or post work.
     */
    public static void settle() throws InterruptedException {
        // round == 0 forces at least one pass. Passes go on while a call is running or the looper
        // still has queued work, because a delivered reply may start another request.
        for (int round = 0; round == 0 || fetching() || !shadowOf(Looper.getMainLooper()).isIdle(); round++) {
            // Caps the passes at 50, so a reply that keeps making requests fails the test rather
            // than hanging it.
            assertTrue("still fetching", round < 50);
            waitUntil(() -> !fetching());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean fetching() {
        // A null client means no request has been made yet, and this counts as not fetching.
        return HttpClient.client != null && HttpClient.client.dispatcher().runningCallsCount() > 0;
    }

    public void init(String userId) throws InterruptedException {
        // The user id appears twice in the JSON; for example, "u-1" gives roleId "r-u-1" and
        // userId "u-1".
        sdk.initServiceSDK(activity, "{\"roleId\":\"r-" + userId + "\",\"roleName\":\"勇者\",\"userId\":\"" + userId
                + "\",\"serverId\":\"s1\"}", callback, "bili");
        settle();
    }

    public HelpDialog launch() throws InterruptedException {
        sdk.startServiceSDK(activity, callback);
        settle();
        // The HelpDialog is looked up by its class name as the tag; the result is null if the
        // start did not add it.
        return (HelpDialog) activity.getFragmentManager().findFragmentByTag(HelpDialog.class.getName());
    }

    public <T extends View> T view(View root, String idName) {
        return root.findViewById(ResourceUtils.getInstance().getIdId(activity, idName));
    }

    public void tap(View root, String idName) throws InterruptedException {
        View view = view(root, idName);
        // Fails the test on a missing or hidden view, instead of clicking something the user could
        // not see.
        assertTrue(idName + " shown", view != null && view.isShown());
        view.performClick();
        settle();
    }

    public static android.app.Fragment screen(HelpDialog dialog) {
        // The current screen is whichever child fragment fills the dialog's contentLayout.
        return dialog.getChildFragmentManager().findFragmentById(dialog.contentLayout.getId());
    }
}
