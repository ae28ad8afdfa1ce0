/*
 * Reply holding the automatic answer text in result.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Automatic answer: result is the answer text (may hold HTML).
 */
public class QueryResultBean extends BaseResultBean {
    public String result;

    public String getResult() {
        return result;
    }
}
