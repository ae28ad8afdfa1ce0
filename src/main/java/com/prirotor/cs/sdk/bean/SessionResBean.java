/*
 * Join-session result that adds the session id as a primitive long, so an unset id reads as 0.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Result of joining the chat session.
 */
public class SessionResBean extends ResBaseBean {
    public long sessionId;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
