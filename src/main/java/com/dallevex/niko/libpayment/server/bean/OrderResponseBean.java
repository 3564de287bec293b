package com.dallevex.niko.libpayment.server.bean;

/**
 * The order the payment server created; its business order id goes to the store as the
 * developer payload.
 */
public class OrderResponseBean {
    private String businessOrderId;

    public String getBusinessOrderId() {
        return businessOrderId;
    }
}
