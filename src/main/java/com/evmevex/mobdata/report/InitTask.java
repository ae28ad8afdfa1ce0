package com.evmevex.mobdata.report;

import android.os.AsyncTask;

import com.evmevex.mobdata.device.MobdataLogger;
import com.evmevex.mobdata.model.ReportParams;
import com.evmevex.mobdata.net.HttpResult;
import com.evmevex.mobdata.net.HttpUtil;

import org.json.JSONObject;

/**
 * Asks the switch server whether this game may report, {"code":0,"switchStatus":1} meaning yes,
 * stores the answer in DeviceDataStore.switchStatus, then lets the manager send the init report.
 * No answer counts as off.
 */
class InitTask extends AsyncTask<String, Void, HttpResult> {
    private final ReportManager manager;
    private final String url;
    private final ReportParams params;

    InitTask(ReportManager manager, String url, ReportParams params) {
        this.manager = manager;
        this.url = url;
        this.params = params;
    }

    @Override
    protected HttpResult doInBackground(String... body) {
        return HttpUtil.post(url, body[0]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        int status = 0;
        try {
            if (result.code == 200) {
                status = new JSONObject(result.body).optInt("switchStatus");
            }
        } catch (Exception e) {
            MobdataLogger.getInstance().error("switch answer unreadable: " + result.body);
        }
        DeviceDataStore.switchStatus = status;
        MobdataLogger.getInstance().warn("switch " + result.code + " status " + status);
        manager.reportInit(params);
    }
}
