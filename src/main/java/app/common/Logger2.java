package app.common;

import android.util.Log;

/**
 * Debug log of the customer-service SDK.
 */
public class Logger2 {
    private static final Logger2 instance = new Logger2();

    public static Logger2 getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("yhcssdk", String.valueOf(message));
    }
}
