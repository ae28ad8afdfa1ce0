package com.base.commonlib.udid;

/**
 * The serial number the device's USB gadget driver reports, from sysfs.
 */
public class UsbId {
    private static final String SERIAL_PATH = "/sys/class/android_usb/android0/iSerial";

    /** Null when the device has no readable USB serial. */
    public static String getMyUsbId() {
        return MmcId.readFirstLine(SERIAL_PATH);
    }
}
