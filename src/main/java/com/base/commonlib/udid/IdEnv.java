package com.base.commonlib.udid;

/**
 * A stored device id record, as an id file holds it.
 */
public class IdEnv {
    public String udid;
}
