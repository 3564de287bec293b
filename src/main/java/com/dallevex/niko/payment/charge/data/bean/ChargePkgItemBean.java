package com.dallevex.niko.payment.charge.data.bean;

/**
 * One charge package: the store product, its price and the diamonds it gives.
 */
public class ChargePkgItemBean {
    private String productId;
    private String productName;
    private int channelId;
    private double money;
    private long diamond;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getChannelId() {
        return channelId;
    }

    public double getMoney() {
        return money;
    }

    public long getDiamond() {
        return diamond;
    }
}
