/*
 * Identity of the game, user and role, which the client signs into its chat connection URL.
 */
package com.prirotor.cs.sdk;

public class YhCSSdkAppInfo {
    public int gameId;
    public String gameKey;
    public String channel;
    public String userId;
    public String serverId;
    public String roleId;
    public String roleName;
}
