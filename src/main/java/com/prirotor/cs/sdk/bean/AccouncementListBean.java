/*
 * Reply holding the inherited status and message plus the announcement entries; the fields are
 * public and also read through getters.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * The announcement list; time is epoch milliseconds as text, status 0 = may be shown.
 */
public class AccouncementListBean extends BaseResultBean {
    /**
     * Null unless the reply filled it.
     */
    public List<Announcements> announcementsList;

    public List<Announcements> getAnnouncementsList() {
        return announcementsList;
    }

    public static class Announcements {
        public long id;
        public String title;
        public String content;
        public int commentCount;
        /**
         * Kept as text, so turning it into a date needs a parse to long first.
         */
        public String time;
        public int status;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }
    }
}
