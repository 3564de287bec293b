package com.dallevex.niko.libpayment.server.bean;

/**
 * The payment server's check of a store purchase: the code the store's gateway gave.
 */
public class VerifyResponseBean {
    private int gatewayCode;

    public int getGatewayCode() {
        return gatewayCode;
    }
}
