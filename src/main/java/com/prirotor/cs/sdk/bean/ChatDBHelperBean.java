/*
 * Mutable record of one chat-history message, with a getter and setter for every column.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A row of the chat history: type 1 incoming, 2 outgoing; mediaType 0 text, 1 image, 2 video;
 * status 1 sending, 0 sent, -1 failed.
 */
public class ChatDBHelperBean {
    public String uid;
    public int type;
    /**
     * type and mediaType are independent: an outgoing video has type 2 and mediaType 2, while an
     * incoming text has type 1 and mediaType 0.
     */
    public int mediaType;
    public String content;
    public String attachmentUrl;
    /**
     * Takes 1, 0 or -1 as the class comment lists; nothing here enforces that range, so callers
     * must keep it.
     */
    public int status;
    public String requestId;
    public long createTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
