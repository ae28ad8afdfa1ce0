package com.evmevex.mobdata.report;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a location in the background and hands it to onGeocodeResult on the
 * main thread: null without a location or when the geocoder finds none.
 */
abstract class AsyncTaskBase extends AsyncTask<Location, Void, String> {
    private final Context context;

    AsyncTaskBase(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Location... locations) {
        Location location = locations.length == 0 ? null : locations[0];
        if (location == null || context == null) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onGeocodeResult(result);
    }

    protected abstract void onGeocodeResult(String result);
}
