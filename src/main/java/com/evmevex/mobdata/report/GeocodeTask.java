/*
 * Background task that stores the geocode result as the shared address used by later reports.
 */
package com.evmevex.mobdata.report;

import android.content.Context;

import com.evmevex.mobdata.device.MobdataLogger;

class GeocodeTask extends AsyncTaskBase {
    final ReportManager manager;

    GeocodeTask(ReportManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected void onGeocodeResult(String result) {
        // A null result is stored as "" instead of null.
        DeviceDataStore.address = (result == null ? "" : result);
        MobdataLogger.getInstance().warn("geocode address");
    }
}
