package com.dallevex.niko.libpayment.server.bean;

/**
 * The state of an order as the payment server knows it.
 */
public class OrderStatusBean {
    private String businessOrderId;
    private int orderStatus;

    public String getBusinessOrderId() {
        return businessOrderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
