package com.evmevex.mobdata.device;

import android.location.Location;
import android.location.LocationListener;

import com.evmevex.mobdata.report.DeviceDataStore;

/**
 * Keeps the latest fix of the location updates in DeviceDataStore.
 */
public class LocationUpdateListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        DeviceDataStore.location = location;
        DeviceDataStore.longitude = "" + location.getLongitude();
        DeviceDataStore.latitude = "" + location.getLatitude();
    }
}
