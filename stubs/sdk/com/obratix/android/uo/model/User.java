/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): a signed-in user.
 */
package com.obratix.android.uo.model;

public class User {
    public String userID;
    public String sessionid;
    public String channelUID;
    public String channelToken;
    public String channelUName;
}
