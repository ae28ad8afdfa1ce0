/*
 * Resets by reflection the static singletons that the app's SDK chain keeps, so each Robolectric
 * test that launches the app starts from new state. It also runs code with System.exit turned into
 * a returned message. Classes and fields are looked up by name, so a renamed one makes reset fail
 * with a reflection exception rather than being skipped. exitOf installs a SecurityManager only
 * for the duration of the call.
 */
package com.yh.hunter3;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The app keeps its SDK chain in process singletons, which outlive one Robolectric test: each test
 * that launches the app starts from a new process's state.
 */
public final class AppState {
    private AppState() {
    }

    /**
     * The SdkFactory holder and UCGameSdk get new instances; SDKMgr, GameSdkProxy and
     * PlayerRecordUtil are set to null, and AndroidDeviceInfo's _checkEmulator to false.
     */
    public static void reset() throws Exception {
        set("com.yh.hunter3.sdk.SdkFactory$Holder", "mInstance", create("com.yh.hunter3.sdk.SdkFactory"));
        set("com.yh.hunter3.sdk.SDKMgr", "_instance", null);
        set("com.obratix.android.uo.imp.GameSdkProxy", "instance", null);
        set("cn.uc.gamesdk.UCGameSdk", "instance", create("cn.uc.gamesdk.UCGameSdk"));
        set("com.yh.hunter3.utils.PlayerRecordUtil", "_instance", null);
        set("com.yh.hunter3.utils.AndroidDeviceInfo", "_checkEmulator", false);
        MainActivity.rootDir = "";
        UnityPlayer.messages.clear();
    }

    /**
     * The class must declare a no-arg constructor; setAccessible lets a private one run.
     */
    private static Object create(String type) throws Exception {
        Constructor<?> c = Class.forName(type).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /**
     * Works only on static fields, since the value is set with a null receiver.
     */
    private static void set(String type, String name, Object value) throws Exception {
        Field f = Class.forName(type).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs code with System.exit turned into a SecurityException; returns its message, or null. */
    public static String exitOf(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so installing the manager blocks
        // nothing else. Only checkExit throws, with the status in the message; for example,
        // exit(0) gives "exit 0".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            code.run();
            return null;
        } catch (RuntimeException e) {
            Throwable t = e;
            // The exception may arrive wrapped in another RuntimeException, so the loop walks the
            // causes to the SecurityException. If none is found, it returns the innermost cause's
            // message.
            while (!(t instanceof SecurityException) && t.getCause() != null) {
                t = t.getCause();
            }
            return t.getMessage();
        } finally {
            // The previous manager is restored in finally, whether the code returned or threw.
            System.setSecurityManager(before);
        }
    }
}
