/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): the channel's sign-in answer handed to the backend.
 */
package com.obratix.android.uo.model;

public class UserParam {
    public final String uid;
    public final String userName;
    public final String sid;
    public final String platform;

    public UserParam(String uid, String userName, String sid, String platform) {
        this.uid = uid;
        this.userName = userName;
        this.sid = sid;
        this.platform = platform;
    }
}
