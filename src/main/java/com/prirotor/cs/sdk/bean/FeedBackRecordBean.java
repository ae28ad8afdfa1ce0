/*
 * Paged reply of the player's tickets. totalCount and inProgress describe all tickets, while
 * dataList holds only the rows of the current page.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * One page of the player's tickets, with the total and in-progress counts.
 */
public class FeedBackRecordBean extends BaseResultBean {
    /**
     * Set against the rows loaded so far, this shows what remains: a total of 25 with 20 rows
     * loaded leaves 5 to fetch.
     */
    public long totalCount;
    public long inProgress;
    public List<DataListBean> dataList;

    public long getTotalCount() {
        return totalCount;
    }

    public long getInProgress() {
        return inProgress;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        public long id;
        /**
         * Per-ticket unread flag, separate from the ticket's status code.
         */
        public boolean unread;
        public int status;
        public String code;
        public String content;
        public long createTime;

        public long getId() {
            return id;
        }

        public boolean isUnread() {
            return unread;
        }

        public int getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
