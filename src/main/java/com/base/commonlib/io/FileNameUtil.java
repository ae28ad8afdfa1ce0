package com.base.commonlib.io;

import java.io.File;

public final class FileNameUtil {
    private FileNameUtil() {
    }

    /** The file's name without its last extension: "maps_lib_2.1.apk" gives "maps_lib_2.1". */
    public static String getPrefix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
