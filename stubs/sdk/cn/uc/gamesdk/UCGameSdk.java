/*
 * Stand-in for the UC channel SDK (sign-in, pay, role reports, exit). It shows no screens and talks
 * to no server: init checks the game parameters, login signs in a local account made from the
 * game id, logout and exit answer at once, pay answers unpaid (only a test's own call of setPaid
 * makes it paid), and role reports are kept. Events reach the registered receivers on the main
 * looper, as the real SDK's do.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UCGameSdk {
    private static UCGameSdk instance = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private final Set<String> sessions = new HashSet<>();
    /** Role reports received by submitRoleData, oldest first. */
    public final List<SDKParams> roleReports = new ArrayList<>();
    private ParamInfo gameParams;
    private boolean inited;
    private boolean paid;
    private int logins;

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Delivers a UC-side event (a user switch, a failed login, ...) to the registered receivers on
     * the main looper. A started payment (7) comes only from pay.
     */
    public void sendEvent(int event, Object arg) {
        if (event == 7) {
            throw new IllegalArgumentException("a payment starts only through pay");
        }
        post(event, arg);
    }

    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver r : new ArrayList<>(receivers)) {
                r.deliver(event, arg);
            }
        });
    }

    /** Test-only: whether the next payments succeed (7 then 8) or stay unpaid (8 alone). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Whether the session id belongs to a signed-in account; what a backend asks UC. */
    public boolean isSessionValid(String sid) {
        return sessions.contains(sid);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object p = params.get("gameParams");
        if (!(p instanceof ParamInfo) || ((ParamInfo) p).getCpId() <= 0 || ((ParamInfo) p).getGameId() <= 0) {
            post(2, "invalid gameParams: " + p);
            return;
        }
        gameParams = (ParamInfo) p;
        inited = true;
        System.out.println("UCGameSdk.initSdk " + params);
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        String sid = "uc" + gameParams.getGameId() + "-" + (++logins);
        sessions.add(sid);
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sessions.clear();
        post(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws Exception {
        check(activity);
        for (String key : new String[] {"cpOrderId", "accountId", "amount", "sign"}) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException("pay needs " + key);
            }
        }
        System.out.println("UCGameSdk.pay " + params);
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"));
        if (paid) {
            post(7, order);
        }
        post(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleReports.add(params);
        System.out.println("UCGameSdk.submitRoleData " + params);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!inited) {
            throw new AliNotInitException("SDK not initialised");
        }
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }
}
