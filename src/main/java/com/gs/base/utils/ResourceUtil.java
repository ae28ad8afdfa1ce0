/*
 * Static front for resource-id lookups. Each method passes the context and resource name to the
 * shared ResourceUtils instance and returns its id unchanged, so callers need no instance of their
 * own.
 */
package com.gs.base.utils;

import android.content.Context;

import app.common.ResourceUtils;

/**
 * Resource ids by name in the app's own package, as statics: the lookups of
 * app.common.ResourceUtils, which does them.
 */
public final class ResourceUtil {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ResourceUtil() {
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getInstance().getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        // This maps to getIdId, the view-id lookup, rather than to a method named getId.
        return ResourceUtils.getInstance().getIdId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceUtils.getInstance().getDrawableId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceUtils.getInstance().getStringId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return ResourceUtils.getInstance().getColorId(context, name);
    }
}
