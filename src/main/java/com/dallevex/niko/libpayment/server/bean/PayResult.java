package com.dallevex.niko.libpayment.server.bean;

/**
 * What a pay event carries: the result code, the order it belongs to and the balances after it.
 * A balance below zero means "not known" and leaves PayManager's value as it is.
 */
public class PayResult {
    public int resultCode;
    public String businessOrderId;
    public long diamondCount;
    public long gemStore;
    public long coinCount;
    public long diamondVipCount;

    public PayResult(int resultCode, long diamondCount, long gemStore, long coinCount, long diamondVipCount) {
        this.resultCode = resultCode;
        this.diamondCount = diamondCount;
        this.gemStore = gemStore;
        this.coinCount = coinCount;
        this.diamondVipCount = diamondVipCount;
    }
}
