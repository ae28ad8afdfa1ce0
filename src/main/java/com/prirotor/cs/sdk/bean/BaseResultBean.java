/*
 * Common base of the SDK's replies; subclasses add their own fields.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Reply with a status (0 = success) and a message.
 */
public class BaseResultBean {
    public int status;
    public String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so each subclass prints as its own type.
        return getClass().getSimpleName() + "{status=" + status + ", msg='" + msg + "'}";
    }
}
