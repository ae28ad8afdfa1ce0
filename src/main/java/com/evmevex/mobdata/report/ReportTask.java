package com.evmevex.mobdata.report;

import android.os.AsyncTask;

import com.evmevex.mobdata.device.MobdataLogger;
import com.evmevex.mobdata.net.HttpResult;
import com.evmevex.mobdata.net.HttpUtil;

/**
 * Posts one report in the background and logs the server's answer.
 */
class ReportTask extends AsyncTask<String, Void, HttpResult> {
    private final String url;
    private final String type;

    ReportTask(ReportManager manager, String url, String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    protected HttpResult doInBackground(String... json) {
        return HttpUtil.post(url, json[0]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        MobdataLogger.getInstance().warn(type + " sent: " + result.code + " " + result.body);
    }
}
