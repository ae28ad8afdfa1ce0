/*
 * Carries the HTTP status in a public field, 0 when no response arrived, together with the usual
 * message and cause.
 */
package com.http.lib.exception;

/**
 * A request that failed: no answer (cause set) or an answer with a status outside 2xx (code set).
 */
public class HttpException extends Exception {
    public final int code;

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
