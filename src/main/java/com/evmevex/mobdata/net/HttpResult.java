package com.evmevex.mobdata.net;

/**
 * A POST's status and body; on failure the body holds the error message.
 */
public class HttpResult {
    public int code;
    public String body;
}
