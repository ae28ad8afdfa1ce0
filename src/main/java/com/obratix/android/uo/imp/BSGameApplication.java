/*
 * Runs the base application startup, then has BSGameInfo load its settings from the manifest
 * before game code reads them.
 */
package com.obratix.android.uo.imp;

import com.ace.gshell.AceApplication;
import com.obratix.android.uo.BSGameInfo;

public class BSGameApplication extends AceApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        BSGameInfo.loadFromManifest(this);
    }
}
