/*
 * Reply carrying a reminder's title and HTML content on top of the status and message.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A reminder shown on a form: title and HTML content.
 */
public class SpecialReminderBean extends BaseResultBean {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
