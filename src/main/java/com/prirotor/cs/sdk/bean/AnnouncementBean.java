/*
 * Reply carrying one announcement on top of the inherited status and message.
 */
package com.prirotor.cs.sdk.bean;

/**
 * The default announcement: title, HTML content and time in epoch milliseconds (may be absent).
 */
public class AnnouncementBean extends BaseResultBean {
    public String title;
    public String content;
    /**
     * A boxed Long, so a missing time stays null instead of becoming 0.
     */
    public Long time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Long getTime() {
        return time;
    }
}
