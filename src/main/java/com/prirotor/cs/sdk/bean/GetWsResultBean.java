/*
 * Reply setting up an online chat session: the socket address, whether attachments may be
 * uploaded, and a size cap for each media type.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Online-session settings: the chat socket address and the attachment limits (MB, 0 = default).
 */
public class GetWsResultBean extends BaseResultBean {
    public String ws;
    public boolean uploadAttachment;
    /**
     * Given in MB, where 0 means the default applies, so a size check must treat 0 as a special
     * case rather than as a zero-byte limit.
     */
    public int videoSizeLimit;
    public int pictureSizeLimit;

    public String getWs() {
        return ws;
    }

    public boolean getUploadAttachment() {
        return uploadAttachment;
    }

    public int getVideoSizeLimit() {
        return videoSizeLimit;
    }

    public int getPictureSizeLimit() {
        return pictureSizeLimit;
    }
}
