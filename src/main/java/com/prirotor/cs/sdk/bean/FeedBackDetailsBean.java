/*
 * Reply for one ticket's detail view. It holds a FeedbackBean with the ticket's id, type, code,
 * status and rating, plus a list of MessagesBean entries in the order the reply gives them. Either
 * part may be null when the reply leaves it out.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * A ticket and a batch of its messages (type 1 from the staff, 2 from the player; images are
 * URLs joined with '|').
 */
public class FeedBackDetailsBean extends BaseResultBean {
    public FeedbackBean feedback;
    public List<MessagesBean> messages;

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class FeedbackBean {
        public long id;
        public int type;
        public String code;
        public int status;
        public int rating;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public int getRating() {
            return rating;
        }
    }

    public static class MessagesBean {
        public long id;
        /**
         * Holds 1 or 2 as the class comment lists; nothing here checks it.
         */
        public int type;
        public String content;
        /**
         * All of a message's images are in one string: "a.png|b.png" holds two URLs. When
         * splitting with String.split, the bar must be escaped, since a bare | is a regex that
         * matches the empty string and splits every character.
         */
        public String images;
        public int status;
        public long createTime;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
