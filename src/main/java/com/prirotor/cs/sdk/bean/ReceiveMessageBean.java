/*
 * Holds one received message: type, id, session id, creator, content, attachment URL and creation
 * time, each with a getter and setter, plus a code fixed at 0. Every field is boxed or a String,
 * so any value never set stays null.
 */
package com.prirotor.cs.sdk.bean;

public class ReceiveMessageBean {

    /**
     * Final with no setter, so getCode always returns 0.
     */
    public final Integer code = 0;
    public Integer type;
    public Long id;
    public Long sessionId;
    public String creator;
    public String content;
    public String attachmentUrl;
    /**
     * Boxed Long; unboxing it to a long while it is still null throws NullPointerException.
     */
    public Long createTime;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public Integer getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public Long getId() {
        return id;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Integer getType() {
        return type;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the string fields are wrapped in single quotes, so a null
        // content shows as 'null'.
        return "ReceiveMessageBean{" +
                "code=" + code +
                ", type=" + type +
                ", id=" + id +
                ", sessionId=" + sessionId +
                ", creator='" + creator + '\'' +
                ", content='" + content + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
