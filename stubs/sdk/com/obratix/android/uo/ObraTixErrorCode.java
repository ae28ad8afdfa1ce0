/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): the framework's fixed errors.
 */
package com.obratix.android.uo;

public class ObraTixErrorCode {
    public static final int PAY_FAILED = -201;
    public static final int SESSION_INVALID = 500109;

    public static ObraTixError payFailed() {
        return new ObraTixError(PAY_FAILED, "pay failed");
    }
}
