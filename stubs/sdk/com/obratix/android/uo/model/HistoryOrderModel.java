/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): one order of the backend's history.
 */
package com.obratix.android.uo.model;

public class HistoryOrderModel {
    public String bs_trade_no;
    public int total_fee;
}
