/*
 * Stand-in for the hot-patch runtime's dispatcher (com.gsc.cobbler.patch). No patch is loaded, so
 * every call answers isSupported = false and the original method body runs.
 */
package com.gsc.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
