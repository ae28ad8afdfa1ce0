/*
 * Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport). Nothing is uploaded:
 * initCrashReport keeps the strategy and, once, installs an uncaught-exception handler that calls
 * the strategy's callback as for a Java crash (type 0), prints the map it returns, then hands the
 * exception on to the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class CrashReport {
    public static final int CRASHTYPE_JAVA_CRASH = 0;

    private static UserStrategy strategy;
    private static boolean installed;

    public static UserStrategy getUserStrategy() {
        return strategy;
    }

    /**
     * appId and debug go unused in this stub, unlike Bugly, which files crash reports under that
     * app id.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            CrashHandleCallback callback = strategy == null ? null : strategy.callback;
            if (callback != null) {
                StringWriter stack = new StringWriter();
                e.printStackTrace(new PrintWriter(stack));
                Map<String, String> map = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, e.getClass().getName(),
                        String.valueOf(e.getMessage()), stack.toString());
                // The bytes returned here are dropped in this stub, unlike Bugly, which attaches
                // them to the crash report.
                callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, e.getClass().getName(),
                        String.valueOf(e.getMessage()), stack.toString());
                System.out.println("CrashReport " + map);
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        public CrashHandleCallback getCrashHandleCallback() {
            return callback;
        }

        /**
         * Stored but never read in this stub; in Bugly it decides whether this process reports
         * crashes.
         */
        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }

    public abstract static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                       String errorStack) {
            return null;
        }
    }
}
