/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): an order the game asks to pay.
 */
package com.obratix.android.uo.model;

public class OrderInfo {
    /** In fen. */
    public int moneyAmount;
    public int productCount;
    public String productName;
    public String tradeNo;
    public String subject;
    public String extInfo;
    public String notify_url;
    public String order_sign;
}
