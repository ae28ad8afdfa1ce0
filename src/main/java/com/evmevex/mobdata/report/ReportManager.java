/*
 * Single entry point for the reporting calls. init copies the caller's settings into
 * DeviceDataStore and, when the network is up, starts InitTask against the switch URL. Each report
 * method refreshes the shared timestamp, runs checkReady, builds its payload with ReportBuilder
 * and hands it to sendReport. sendReport posts through ReportTask only while switchStatus equals
 * 1. reportInit gathers location and device data before sending the init report.
 */
package com.evmevex.mobdata.report;

import android.content.Context;
import android.text.TextUtils;

import com.evmevex.mobdata.device.CommonUtil;
import com.evmevex.mobdata.device.DeviceInfoReader;
import com.evmevex.mobdata.device.LocationHelper;
import com.evmevex.mobdata.device.MobdataLogger;
import com.evmevex.mobdata.model.PayData;
import com.evmevex.mobdata.model.ReportParams;
import com.evmevex.mobdata.model.RoleData;
import com.evmevex.mobdata.net.ReportBuilder;

public class ReportManager {
    private static ReportManager instance;
    private Context context;

    private ReportManager() {
    }

    /**
     * Creation is double-checked under the class lock, so concurrent first calls end with one
     * instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * currentTime and reportMode are stored before the null check, so they are set even when init
     * gives up. With no network nothing is requested, switchStatus keeps its earlier value, and
     * later reports are refused unless it is already 1.
     */
    public void init(Context context, ReportParams params) {
        DeviceDataStore.currentTime = CommonUtil.currentTime();
        DeviceDataStore.reportMode = params.getReportMode();
        if (context == null) {
            MobdataLogger.getInstance().error("init param- context is null");
            return;
        }
        // Keeping the application context means the stored reference does not hold the caller's
        // activity.
        this.context = context.getApplicationContext();

        DeviceDataStore.gameId = params.getGameId();
        DeviceDataStore.sdkChannel = params.getSdkChannel();
        DeviceDataStore.channelId = params.getChannelId();
        DeviceDataStore.appKey = params.getAppKey();
        DeviceDataStore.extraInitData = params.getExtraInitData();

        boolean networkAvailable = CommonUtil.isNetworkAvailable(this.context);

        if (!networkAvailable) {
            return;
        }

        new InitTask(this, DeviceDataStore.getSwitchUrl(), params).execute(ReportBuilder.buildSwitchInitParams());
    }

    public void sendReport(Context context, String content, String type) {
        // Both the network and the switch are checked on every send. If either fails, the report
        // is dropped with only a log line and is not queued or retried.
        if (CommonUtil.isNetworkAvailable(context) && DeviceDataStore.switchStatus == 1) {
            new ReportTask(this, DeviceDataStore.getReportUrl(), type).execute(content);
            return;
        }
        MobdataLogger.getInstance().error("Can't report Mobdata: Network Available=" + CommonUtil.isNetworkAvailable(context) + " ||switch status =" + DeviceDataStore.switchStatus);
    }

    protected void reportInit(ReportParams params) {
        // The geocode task is started before the device data is filled, and the location request
        // uses the stored context.
        new GeocodeTask(this, this.context).execute(LocationHelper.requestLocation(this.context));
        if (params != null && this.context != null) {
            DeviceInfoReader.fillDeviceData(this.context);
        }
        MobdataLogger.getInstance().warn("initReport switch :" + DeviceDataStore.switchStatus);
        sendReport(this.context, ReportBuilder.buildInitParams(), "initReport");
    }


    public void reportPay(PayData data) {
        DeviceDataStore.currentTime = CommonUtil.currentTime();
        checkReady();
        if (data == null) {
            MobdataLogger.getInstance().error("payData is null");
            return;
        }
        MobdataLogger.getInstance().warn("payReport switch :" + DeviceDataStore.switchStatus);
        sendReport(this.context, ReportBuilder.buildPayParams(data), "payReport");
    }

    public void reportRole(RoleData data) {
        DeviceDataStore.currentTime = CommonUtil.currentTime();
        checkReady();
        if (data == null) {
            MobdataLogger.getInstance().error("roleData is null");
            return;
        }
        MobdataLogger.getInstance().warn("roleReport switch :" + DeviceDataStore.switchStatus);
        sendReport(this.context, ReportBuilder.buildRoleParams(data), "roleReport");
    }

    public void reportLogin(String userId) {
        DeviceDataStore.currentTime = CommonUtil.currentTime();
        checkReady();
        // An empty or null userId is still reported, with "" as the id.
        if (TextUtils.isEmpty(userId)) {
            MobdataLogger.getInstance().error("loginData: userId is empty ");
            DeviceDataStore.userId = "";
        } else {
            DeviceDataStore.userId = userId;
        }
        MobdataLogger.getInstance().warn("loginReport switch :" + DeviceDataStore.switchStatus);
        sendReport(this.context, ReportBuilder.buildLoginParams(), "loginReport");
    }

    /**
     * A null context is only logged, and the calling report method carries on. Location updates
     * stop once both a location and an address have been stored.
     */
    protected void checkReady() {
        if (this.context == null) {
            MobdataLogger.getInstance().error("init param- activity is null");
            return;
        }
        if (DeviceDataStore.location != null && DeviceDataStore.address != null) {
            LocationHelper.stopLocationUpdates();
        }
    }

}
