/*
 * Stand-in for the plugin framework's (com.base.bgcplugin) error raised by plugin operations.
 */
package com.base.bgcplugin.exception;

public class PluginException extends Exception {
}
