/*
 * Carries a status, a message, three separate unread flags and an array of unread feedback ids,
 * with getters and setters that read and write the public fields directly. The flags are stored
 * independently, and no method keeps them in step.
 */
package com.prirotor.cs.sdk.bean;

import java.util.Arrays;

public class MessageBean
{
    public int status;
    public String msg;
    public boolean feedbackUnread;
    public long[] unreadFeedbackIds;
    public boolean onlineSessionUnread;
    public boolean unread;

    public boolean getFeedbackUnread()
    {
        return feedbackUnread;
    }

    public String getMsg()
    {
        return msg;
    }

    public boolean getOnlineSessionUnread()
    {
        return onlineSessionUnread;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show in this bean.
     */
    public long[] getUnreadFeedbackIds()
    {
        return unreadFeedbackIds;
    }

    public boolean isUnread()
    {
        return unread;
    }

    public void setFeedbackUnread(boolean feedbackUnread)
    {
        this.feedbackUnread = feedbackUnread;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setOnlineSessionUnread(boolean onlineSessionUnread)
    {
        this.onlineSessionUnread = onlineSessionUnread;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setUnread(boolean unread)
    {
        this.unread = unread;
    }

    public void setUnreadFeedbackIds(long[] unreadFeedbackIds)
    {
        this.unreadFeedbackIds = unreadFeedbackIds;
    }

    @Override
    public String toString()
    {
        // Uses Arrays.toString for the id array so the elements print, e.g. [3, 7], instead of an
        // identity hash; a null array prints as null.
        return "MessageBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", feedbackUnread=" + feedbackUnread +
                ", unreadFeedbackIds=" + Arrays.toString(unreadFeedbackIds) +
                ", onlineSessionUnread=" + onlineSessionUnread +
                ", unread=" + unread +
                '}';
    }
}
