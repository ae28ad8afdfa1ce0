/*
 * Static logging helpers under the "hunter3" tag. The Log* methods always write. D and AndroidLog
 * write only after enable() has set the debug flag, and nothing here turns the flag off again.
 * ShowTips shows a long toast on the UI thread of the current Unity activity.
 */
package com.yh.hunter3.utils;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class LogUtil {

    private final static String logId = "hunter3";

    /**
     * False until enable() is called, so D and AndroidLog stay silent until then.
     */
    private static boolean debug;

    public static void enable() {
        debug = true;
    }

    public static void LogDebug(String msg) {
        Log.d(logId, msg);
    }

    public static void LogInfo(String msg) {
        Log.i(logId, msg);
    }

    public static void LogError(String msg) {
        Log.e(logId, msg);
    }

    public static void LogVerbose(String msg) {
        Log.v(logId, msg);
    }

    public static void LogWarn(String msg) {
        Log.w(logId, msg);
    }
    
    public static void Print(String msg) {
        System.out.println(msg);
    }
    
    public static void D(String msg) {
        if(debug)
            Log.d(logId, msg);
    }
    
    public static void ShowTips(final String msg) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_LONG).show();
            }});	
	   }
   
    /**
     * Goes through D, so it follows the debug flag.
     */
    public static void AndroidLog(final String msg) {
        D("Android ---------------------- " + msg);
    }
}
