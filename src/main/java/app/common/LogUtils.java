package app.common;

/**
 * The same debug log as Logger2, under the name the feedback screens use.
 */
public class LogUtils {
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void log(String message) {
        Logger2.getInstance().log(message);
    }
}
