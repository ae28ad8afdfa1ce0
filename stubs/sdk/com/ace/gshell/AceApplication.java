/*
 * Stand-in for the vendor app-shell base Application (com.ace.gshell). The real shell unpacks and
 * protects the app before it starts; this one is a plain Application so the app's own subclass runs.
 */
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
