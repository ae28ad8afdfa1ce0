/*
 * One message from the server's store of missed messages: its sender type, creation time, text,
 * and an attachment URL.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A chat message kept by the server while the player was away (type 1 = from the agent).
 */
public class OnlineMessageBean {
    /**
     * 1 means the agent, as the class comment says; other values are not interpreted here.
     */
    public int type;
    public long createTime;
    public String content;
    public String attachmentUrl;

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }
}
