package com.evmevex.mobdata.model;

/**
 * A payment for ReportManager.reportPay, mapped from JSON by field name.
 */
public class PayData {
    private String gameOrderId;
    private String platformOrderId;
    private String productId = "";
    private String productName;
    private String price;
    private String currencyName;
    private String currencyRatio;
    private String count;
    private String roleLevel;
    private String roleId;
    private String serverId;
    private String payType;
    private String payTime;
    private String extra;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyRatio() {
        return currencyRatio;
    }

    public String getCount() {
        return count;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getExtra() {
        return extra;
    }
}
