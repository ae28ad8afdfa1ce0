/*
 * Wraps one shared instance around mobdata's report calls and a one-thread scheduler. dataSdkInit
 * must come first: it keeps the application context that every later report needs, stores the
 * server to check and starts the repeating network check on the worker thread, replacing any
 * earlier one. The public event methods and the periodic check all end in reportEvent, which
 * builds a "|"-joined line from DeviceDataStore values plus the event's own fields and hands it to
 * ReportManager. The server ip and type can change at any time through updateNetworkServerIp and
 * are read by the worker.
 */
package com.prirotor.dataSdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evmevex.mobdata.device.CommonUtil;
import com.evmevex.mobdata.model.ReportParams;
import com.evmevex.mobdata.model.RoleData;
import com.evmevex.mobdata.report.DeviceDataStore;
import com.evmevex.mobdata.report.ReportManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The game's data SDK. It reports through mobdata's ReportManager, so its reports share mobdata's
 * switch, device data and report server: init is mobdata's init (switch, then the "model_open"
 * report), user info becomes mobdata's login and role reports, and the SDK's own events
 * ("model_reg", "client_patch", "client_log", "client_network") are type "5" reports in the same
 * "|"-joined layout. Every networkCycleMilliseconds it checks whether the game server serverIp
 * answers and reports that with serverType. Network work runs off the calling thread; events
 * before init or with the switch off are logged and dropped.
 */
public class YhDataSDK {
    private static final String TAG = "yhData";
    private static final long DEFAULT_CYCLE_MS = 30000;
    private static final int REACH_TIMEOUT_MS = 3000;
    private static final YhDataSDK instance = new YhDataSDK();

    /**
     * A single daemon thread: network checks run one after another, never overlap, and the thread
     * does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "yhData-network");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Read and replaced only under this object's lock, so two inits cannot both leave a cycle
     * running.
     */
    private ScheduledFuture<?> networkCycle;
    /**
     * Null until dataSdkInit sets it; reportEvent and reportNetwork treat null as not initialised.
     * These three fields are volatile because the worker thread reads what the caller's thread
     * writes.
     */
    private volatile Context context;
    private volatile String serverIp;
    private volatile String serverType;

    public static YhDataSDK getInstance() {
        return instance;
    }

    /**
     * Never throws. A cycle of 0 or less (a missing key) takes the default of 30 s. The raw init
     * JSON goes with the init report as its extra data, the code as its report mode.
     */
    public void dataSdkInit(Activity activity, String gameId, String initJson, int code,
                            long networkCycleMilliseconds, String serverIp, String serverType) {
        try {
            // The application context rather than the activity, so the kept reference does not
            // hold the activity after it ends.
            context = activity.getApplicationContext();
            this.serverIp = serverIp;
            this.serverType = serverType;
            ReportManager.getInstance().init(activity,
                    new ReportParams(String.valueOf(code), gameId, null, null, null, initJson));
            // For example, 0 or -5 gives 30000 ms, and 60000 stays 60000.
            long cycle = networkCycleMilliseconds > 0 ? networkCycleMilliseconds : DEFAULT_CYCLE_MS;
            synchronized (this) {
                if (networkCycle != null) {
                    // A second init replaces the earlier cycle instead of adding another; false
                    // lets a check that is already running finish.
                    networkCycle.cancel(false);
                }
                // The first check comes one full cycle after init, not at once.
                networkCycle = worker.scheduleAtFixedRate(this::reportNetwork, cycle, cycle, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Any failure here, mobdata's init included, is only logged, and the network cycle may
            // then not be running.
            Log.e(TAG, "data SDK init failed", e);
        }
    }

    public void model_reg(Activity activity) {
        // Sends the "model_reg" event under module "core_reg" with no extra fields.
        reportEvent("core_reg", "model_reg");
    }

    /**
     * The game's user info, a JSON text: a "userId" gives a login report, a "roleId" also a role
     * report with RoleData's fields. The whole text is kept as the login report's custom data.
     */
    public void updateUserInfo(String userInfo) {
        JSONObject info;
        try {
            // Text that is not a JSON object becomes an empty object, so the login is reported
            // with the empty user id that optString gives and no role report is sent.
            info = new JSONObject(userInfo);
        } catch (JSONException e) {
            info = new JSONObject();
        }
        DeviceDataStore.customData = userInfo;
        ReportManager.getInstance().reportLogin(info.optString("userId"));
        if (info.has("roleId")) {
            // Gson reads the same text into RoleData, so only keys that match RoleData's fields
            // carry over and the others are ignored.
            ReportManager.getInstance().reportRole(new Gson().fromJson(userInfo, RoleData.class));
        }
    }

    public void client_patch(Activity activity, int type, String latestVersion, int patchSize, long downloadTime, String reason) {
        // The extra fields follow in this order: type, latestVersion, patchSize, downloadTime,
        // reason.
        reportEvent("core_patch", "client_patch", type, latestVersion, patchSize, downloadTime, reason);
    }

    public void upLoadOtherLogs(String logInfo) {
        reportEvent("core_log", "client_log", logInfo);
    }

    /** Never throws: points the network check at the new server and checks it at once. */
    public void updateNetworkServerIp(String ip, String type) {
        serverIp = ip;
        serverType = type;
        // Runs on the worker after any check already in progress; before init it returns without
        // sending anything.
        worker.execute(this::reportNetwork);
    }

    /** Whether the game server answers, its time to answer in ms, and the device's network. */
    private void reportNetwork() {
        // Local copies, so one check uses the same ip and type throughout even if an update
        // arrives meanwhile.
        String ip = serverIp;
        String type = serverType;
        // With no server set, or before init, nothing is checked or sent.
        if (ip == null || ip.isEmpty() || context == null) {
            return;
        }
        boolean reachable;
        long start = System.currentTimeMillis();
        try {
            // isReachable waits up to 3000 ms; a failed name lookup or any other exception counts
            // as unreachable.
            reachable = InetAddress.getByName(ip).isReachable(REACH_TIMEOUT_MS);
        } catch (Exception e) {
            reachable = false;
        }
        // The time includes the name lookup, so it is a rough measure of how long the server takes
        // to answer.
        long elapsed = System.currentTimeMillis() - start;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        reportEvent("core_network", "client_network", type, ip, reachable ? 1 : 0, reachable ? elapsed : -1,
                network == null ? "none" : network.getTypeName());
    }

    /**
     * currentTime|uniqueId|module|eventTime|event|imei|address|deviceInfo|gameId|userId|fields...
     */
    private void reportEvent(String module, String event, Object... fields) {
        if (context == null) {
            Log.e(TAG, event + " before init, dropped");
            return;
        }
        // The store's current time is refreshed first, so the line's first field is the time of
        // this event.
        DeviceDataStore.currentTime = CommonUtil.currentTime();
        StringBuilder content = new StringBuilder();
        content.append(DeviceDataStore.currentTime).append('|').append(DeviceDataStore.uniqueId)
                .append('|').append(module).append('|').append(CommonUtil.currentTime()).append('|').append(event)
                .append('|').append(DeviceDataStore.imei).append('|').append(DeviceDataStore.address)
                .append('|').append(DeviceDataStore.deviceInfo).append('|').append(DeviceDataStore.gameId)
                .append('|').append(DeviceDataStore.userId);
        for (Object field : fields) {
            // Each field is added as its string form, so a null field shows as "null".
            content.append('|').append(field);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("version", DeviceDataStore.version);
            json.put("type", "5");
            json.put("content", content);
        } catch (JSONException e) {
            // put with a literal key and a non-null value does not throw here, so this branch is
            // not expected to run.
            Log.e(TAG, "unreachable", e);
        }
        ReportManager.getInstance().sendReport(context, json.toString(), event);
    }
}
