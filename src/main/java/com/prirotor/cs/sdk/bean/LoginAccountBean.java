/*
 * Serves two roles. As a reply it fills clientTypeList; as a grid row it uses id, name and
 * account, which are set through the setters.
 */
package com.prirotor.cs.sdk.bean;

/**
 * The client account types of the login-problem form; also one row of its account grid.
 */
public class LoginAccountBean extends BaseResultBean {
    public String[] clientTypeList;
    public String id;
    public String name;
    /**
     * A flag kept with the row; it stays false until set.
     */
    public boolean account;

    public String[] getClientTypeList() {
        return clientTypeList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAccount() {
        return account;
    }

    public void setAccount(boolean account) {
        this.account = account;
    }
}
