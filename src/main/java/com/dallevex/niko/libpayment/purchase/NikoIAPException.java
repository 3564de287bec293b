/*
 * Unchecked error from the in-app payment layer, carrying the store type, an integer error code
 * and an optional message. No constructor passes a message to RuntimeException, so getMessage()
 * returns null and the details come only from the getters or toString.
 */
package com.dallevex.niko.libpayment.purchase;

public class NikoIAPException extends RuntimeException {

    private NikoIAPManager.IAPType mType;
    private int mErrorCode;
    private String mMsg;

    public NikoIAPException(NikoIAPManager.IAPType iapType, int errCode) {
        this(iapType, errCode, null);
    }

    public NikoIAPException(NikoIAPManager.IAPType iapType, int errCode, String msg) {
        mType = iapType;
        mErrorCode = errCode;
        mMsg = msg;
    }

    @Override
    public String toString() {
        return "NikoIAPException{" +
                "mType=" + mType +
                ", mErrorCode=" + mErrorCode +
                ", mMsg='" + mMsg + '\'' +
                '}';
    }

    public NikoIAPManager.IAPType getType() {
        return mType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
