/*
 * Formats a throwable as its simple class name, a colon and its message, e.g.
 * SocketTimeoutException: timeout. The other three methods are aliases of getMessage.
 */
package app.common;

/**
 * Loggable text of an exception, under the names its callers use. A null exception (a reply with
 * an error status) gives a text of its own.
 */
public class ErrorMessages {
    public static String getMessage(Throwable e) {
        // A throwable without a message yields the text null after the colon.
        return e == null ? "no exception" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static String fromException(Throwable e) {
        return getMessage(e);
    }

    public static String getErrorMessage(Throwable e) {
        return getMessage(e);
    }

    public static String formatException(Throwable e) {
        return getMessage(e);
    }
}
