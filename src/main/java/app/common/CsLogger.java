/*
 * Shared logger that writes debug messages under the tag yhcssdk; a null message is logged as the
 * text null.
 */
package app.common;

import android.util.Log;

/**
 * Debug log of the customer-service SDK.
 */
public class CsLogger {
    private static final CsLogger instance = new CsLogger();

    public static CsLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("yhcssdk", String.valueOf(message));
    }
}
