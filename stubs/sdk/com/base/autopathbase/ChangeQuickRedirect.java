/*
 * Stand-in for the hot-patch runtime's redirect type (com.base.autopathbase). A loaded patch would
 * set one of these on a patched class; no patch is ever loaded here, so the fields stay null.
 */
package com.base.autopathbase;

public interface ChangeQuickRedirect {
}
