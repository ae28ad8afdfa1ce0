/*
 * Numeric SDK result codes: zero marks success and one marks failure.
 */
package com.prirotor.cs.sdk;

public class YhCSSDKStatusCode {
    public static final int FAILED = 1;
    public static final int SUCCESS = 0;
}
