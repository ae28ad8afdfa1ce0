/*
 * Mutable holder for one bubble of the answer screen.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A bubble of the answer screen: type 0 the player's question, 1 the answer.
 */
public class ChatBean {
    /**
     * Holds 0 or 1 as the class comment lists; other values are not rejected here.
     */
    public int type;
    public String cotent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }
}
