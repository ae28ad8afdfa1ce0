/*
 * Selects which server host Constants.switchBaseUrl assigns to the base URL.
 */
package com.prirotor.cs.sdk;

public enum Mode {
    release, debug;

    private Mode() {
    }
}
