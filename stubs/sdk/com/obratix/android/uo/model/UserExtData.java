/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): the role and server a game reports.
 */
package com.obratix.android.uo.model;

import android.text.TextUtils;

public class UserExtData {
    public enum Type {
        EnterServer, CreateRole, LevelUp
    }

    public Type dataType;
    public Role roleInfo;
    public Server serverInfo;

    public UserExtData(Type dataType, Role roleInfo, Server serverInfo) {
        this.dataType = dataType;
        this.roleInfo = roleInfo;
        this.serverInfo = serverInfo;
    }

    /** A role with a name on a server with an id. */
    public boolean isComplete() {
        return roleInfo != null && serverInfo != null && !TextUtils.isEmpty(roleInfo.name)
                && !TextUtils.isEmpty(serverInfo.cp_id);
    }

    public static class Role {
        public long id;
        public String name;
        public int level;
        public String roleType;
        public long powerNum;
        public long gameVipLevel;
        public long gameMoney;
        public String partyName;
        public String roleCreateTime;
        public String roleLevelupTime;

        public Role(long id, String name, int level) {
            this.id = id;
            this.name = name;
            this.level = level;
        }
    }

    public static class Server {
        public String id;
        public String name;
        public String cp_id;
        public String cp_name;

        public Server(String id, String name, String cp_id, String cp_name) {
            this.id = id;
            this.name = name;
            this.cp_id = cp_id;
            this.cp_name = cp_name;
        }
    }
}
