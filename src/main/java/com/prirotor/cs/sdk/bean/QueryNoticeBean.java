/*
 * Reply with one page of comments on an announcement, each with its author's role name, text,
 * creation time and like count.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * One page of an announcement's comments.
 */
public class QueryNoticeBean extends BaseResultBean {
    /**
     * Holds only the current page; joining pages is left to whoever receives it.
     */
    public List<Comment> dataList;

    public List<Comment> getDataList() {
        return dataList;
    }

    public static class Comment {
        public long id;
        public String roleName;
        public String content;
        public long createTime;
        /**
         * A count taken when the reply was built; nothing here changes it.
         */
        public int likeCount;

        public long getId() {
            return id;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }
}
