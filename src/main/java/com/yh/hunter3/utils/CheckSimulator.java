/*
 * Reports the device as an emulator when any one path in a fixed list exists; the first match ends
 * the search.
 */
package com.yh.hunter3.utils;

import android.content.Context;

import java.io.File;

/**
 * Emulator signs in the file system: the pipes, libraries and tools that QEMU-based emulators ship.
 */
public class CheckSimulator {
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
    };

    /**
     * The check reads the paths directly without using the context; a path the app cannot see
     * counts as absent.
     */
    public static boolean isSimulator(Context context) {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
