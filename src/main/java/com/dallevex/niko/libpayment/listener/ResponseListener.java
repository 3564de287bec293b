package com.dallevex.niko.libpayment.listener;

/**
 * One answer of a payment-server call: the server's code (200 is success) and its data, which is
 * null when the call failed.
 */
public interface ResponseListener<T> {
    void onResponse(int code, T data);
}
