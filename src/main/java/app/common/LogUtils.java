/*
 * Singleton that forwards every message to CsLogger, so both names write to the same log tag.
 */
package app.common;

/**
 * The same debug log as CsLogger, under the name the feedback screens use.
 */
public class LogUtils {
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void log(String message) {
        CsLogger.getInstance().log(message);
    }
}
