/*
 * Keeps one LocationManager and one update listener in static fields, shared by every caller in
 * the process. requestLocation creates both lazily, subscribes to network-provider updates and
 * returns that provider's last known fix. stopLocationUpdates unsubscribes and clears the shared
 * state, so the next request looks up the manager again.
 */
package com.evmevex.mobdata.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    private static LocationUpdateListener listener = null;
    private static LocationManager locationManager = null;

    public static Location requestLocation(Context context) {
        if (locationManager == null)
            locationManager = getLocationManager(context);
        if (listener == null)
            listener = new LocationUpdateListener();
        Location loc = null;
        // Returns null when the network provider is off, or when it has no cached fix yet.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 /* ms */, 0, listener);
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return loc;
    }

    public static void stopLocationUpdates() {
        if (!(locationManager == null || listener == null)) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
        locationManager = null;
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

}
