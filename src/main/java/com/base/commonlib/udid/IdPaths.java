package com.base.commonlib.udid;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the id file lives: on shared storage, for all apps of the maker, and in the app's files.
 */
public class IdPaths {
    static final String FILE_NAME = "udid";

    /** Null when shared storage is not mounted. */
    public static String getExternalCommonPath(String externalParent) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(new File(Environment.getExternalStorageDirectory(), externalParent), FILE_NAME).getPath();
    }

    public static String getLocalCommonPath(String localParent, Context context) {
        return new File(new File(context.getFilesDir(), localParent), FILE_NAME).getPath();
    }
}
