/*
 * Lazily created, process-wide singleton that passes a new UCGameSdkImp to the common proxy base.
 */
package com.obratix.android.uo.imp;

import com.obratix.android.uo.GameSdkProxyCommonImp;

/**
 * The channel binding of the union SDK proxy: one per process, over the UC adapter.
 */
public class GameSdkProxy extends GameSdkProxyCommonImp {
    private static GameSdkProxy instance;

    private GameSdkProxy() {
        super(new UCGameSdkImp());
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }
}
