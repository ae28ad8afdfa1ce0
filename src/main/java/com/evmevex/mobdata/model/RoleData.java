package com.evmevex.mobdata.model;

/**
 * A role event for ReportManager.reportRole, mapped from JSON by field name. eventType: "1" enter
 * game, "2" create, "3" level up, "4" leave.
 */
public class RoleData {
    private String eventType = "";
    private String roleId;
    private String roleName;
    private String serverName = "";
    private String serverId;
    private String roleLevel;
    private String guildName;
    private String guildId;
    private String extra;

    public String getEventType() {
        return eventType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getExtra() {
        return extra;
    }
}
