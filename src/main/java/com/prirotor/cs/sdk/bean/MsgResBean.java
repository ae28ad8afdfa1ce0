/*
 * Response bean built on ResBaseBean that adds a request id and a code fixed at -1, with no setter
 * for it.
 */
package com.prirotor.cs.sdk.bean;

import java.io.Serializable;

public class MsgResBean extends ResBaseBean implements Serializable
{
    public final int code = -1;
    public String requestId;

    public int getCode()
    {
        return code;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }
}
