/*
 * Reply to a session lookup: the unread messages as an array, and the session, whose boxed id may
 * be null.
 */
package com.prirotor.cs.sdk.bean;

/**
 * The player's open chat session (null when none) and its unread messages.
 */
public class OnlineSessionQueryResultBean extends BaseResultBean {
    public OnlineMessageBean[] unreadMessages;
    /**
     * A null session means the player has none open, so its id can be read only after a null
     * check.
     */
    public OnlineSessionBean session;

    public OnlineMessageBean[] getUnreadMessages() {
        return unreadMessages;
    }

    public OnlineSessionBean getSession() {
        return session;
    }

    public static class OnlineSessionBean {
        public Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
