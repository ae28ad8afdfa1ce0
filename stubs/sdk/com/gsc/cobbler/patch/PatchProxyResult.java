/*
 * Stand-in for the hot-patch runtime's call result (com.gsc.cobbler.patch): whether a patch took
 * the call, and the patch's return value.
 */
package com.gsc.cobbler.patch;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
