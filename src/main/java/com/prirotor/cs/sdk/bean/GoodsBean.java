/*
 * Reply listing the goods a recharge ticket can refer to, each as an integer id with a display
 * name.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/**
 * The goods a recharge ticket may name.
 */
public class GoodsBean extends BaseResultBean {
    public List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public static class GoodsListBean {
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
