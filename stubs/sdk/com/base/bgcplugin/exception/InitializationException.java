/*
 * Stand-in for the plugin framework's (com.base.bgcplugin) error raised when a plugin cannot be set up.
 */
package com.base.bgcplugin.exception;

public class InitializationException extends Exception {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
