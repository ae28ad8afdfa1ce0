/*
 * Request envelope whose code is fixed at 1 and whose params are held as a single String. The
 * nested Params class groups a session id, request id, content and attachment URL as its own
 * object, while the outer bean stores params only as a String.
 */
package com.prirotor.cs.sdk.bean;

import java.io.Serializable;

public class MsgReqBean implements Serializable
{
    /**
     * Final and initialised in place, so every instance carries 1; there is no getter or setter,
     * only the public field.
     */
    public final Integer code = 1;
    public String params;

    public String getParams()
    {
        return params;
    }

    public void setParams(String params)
    {
        this.params = params;
    }

    @Override
    public String toString()
    {
        // Wraps code in quotes but prints params bare.
        return "MsgReqBean{" +
                "code='" + code + '\'' +
                ", params=" + params +
                '}';
    }

    public static class Params implements Serializable
    {
        /**
         * A boxed Long, so it stays null until set.
         */
        public Long sessionId;
        public String requestId;
        public String content;
        public String attachmentUrl;

        public String getAttachmentUrl()
        {
            return attachmentUrl;
        }

        public String getContent()
        {
            return content;
        }

        public String getRequestId()
        {
            return requestId;
        }

        public Long getSessionId()
        {
            return sessionId;
        }

        public void setAttachmentUrl(String attachmentUrl)
        {
            this.attachmentUrl = attachmentUrl;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public void setRequestId(String requestId)
        {
            this.requestId = requestId;
        }

        public void setSessionId(Long sessionId)
        {
            this.sessionId = sessionId;
        }

        @Override
        public String toString()
        {
            return "Params{" +
                    "sessionId='" + sessionId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", content='" + content + '\'' +
                    ", attachmentUrl='" + attachmentUrl + '\'' +
                    '}';
        }
    }
}
