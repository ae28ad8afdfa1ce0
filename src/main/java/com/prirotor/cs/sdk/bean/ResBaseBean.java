/*
 * Base result of a chat socket frame. Unlike BaseResultBean, its text field is message rather than
 * msg, and it has setters.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Result carried by a chat socket frame.
 */
public class ResBaseBean {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
