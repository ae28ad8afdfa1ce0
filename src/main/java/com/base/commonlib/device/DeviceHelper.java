/*
 * Reports whether the calling process or this app holds a permission, via
 * checkCallingOrSelfPermission.
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {

    public static boolean checkHasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
