/*
 * Application subclass whose startup only runs the base Application initialization.
 */
package com.yh.hunter3;

import android.app.Application;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
