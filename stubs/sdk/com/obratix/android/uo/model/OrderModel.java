/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): an order as the backend builds it; total_fee is in fen.
 */
package com.obratix.android.uo.model;

public class OrderModel {
    public String uid;
    public String channelUName;
    public String roleId;
    public String roleName;
    public String serverId;
    public String productId;
    public String productName;
    public int productCount;
    public String channel_cp_id;
    public String subject;
    public String extInfo;
    public int total_fee;
    public String channel_sign;
    public String notify_url;
    public String bs_trade_no;
    public String cp_out_trade_no;
    public String uc_sign;

    public OrderModel(String uid, String channelUName, String roleId, String roleName, String serverId, String productId) {
        this(uid, roleId, roleName, serverId, 0, 1, null, productId, productId, null);
        this.channelUName = channelUName;
        this.productId = productId;
    }

    public OrderModel(String uid, String roleId, String roleName, String serverId, int money, int count, String tradeNo,
                      String subject, String extInfo) {
        this(uid, roleId, roleName, serverId, money, count, tradeNo, null, subject, extInfo);
    }

    public OrderModel(String uid, String roleId, String roleName, String serverId, int money, int count, String tradeNo,
                      String productName, String subject, String extInfo) {
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.total_fee = money;
        this.productCount = count;
        this.cp_out_trade_no = tradeNo;
        this.productName = productName;
        this.subject = subject;
        this.extInfo = extInfo;
    }
}
