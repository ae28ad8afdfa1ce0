package com.base.commonlib.device;

/**
 * Where a device value is read from: CACHE takes the stored value and reads the device only when
 * none is stored yet.
 */
public enum ValueType {
    CACHE
}
