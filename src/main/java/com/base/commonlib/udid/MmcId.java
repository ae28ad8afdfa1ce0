package com.base.commonlib.udid;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The card id (CID) of the device's eMMC storage, from sysfs.
 */
public class MmcId {
    private static final String CID_PATH = "/sys/block/mmcblk0/device/cid";

    /** Null when the device has no readable eMMC id. */
    public static String getMyMmcId() {
        return readFirstLine(CID_PATH);
    }

    static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
