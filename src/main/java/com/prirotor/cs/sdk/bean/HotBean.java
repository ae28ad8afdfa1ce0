/*
 * Reply carrying one page of hot questions as RankBean entries.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * One page of hot questions.
 */
public class HotBean extends BaseResultBean {
    public List<RankBean> rank;

    public List<RankBean> getRank() {
        return rank;
    }

    public static class RankBean {
        public int id;
        public String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            // Prints the id and content joined by a colon: id 7 with content "reset" gives
            // "7:reset".
            return id + ":" + content;
        }
    }
}
