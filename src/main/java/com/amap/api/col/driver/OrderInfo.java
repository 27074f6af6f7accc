/*
 * Holds an immutable order id and status pair that LogEntry copies into each log record.
 */
package com.amap.api.col.driver;

/**
 * 订单信息<br>
 *
 */
public final class OrderInfo {
    protected final String orderId;
    protected final int orderStatus;

    public OrderInfo(final String orderId, final int orderStatus) {
        this.orderId = orderId;
        this.orderStatus = orderStatus;
    }

}
