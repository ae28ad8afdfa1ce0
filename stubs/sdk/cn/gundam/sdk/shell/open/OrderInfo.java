/*
 * Stand-in for the UC channel SDK's order record, the argument of the pay events.
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    public final String orderId;
    public final String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }
}
