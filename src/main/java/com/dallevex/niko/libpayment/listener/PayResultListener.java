package com.dallevex.niko.libpayment.listener;

import com.dallevex.niko.libpayment.server.bean.PayResult;

/**
 * Pay events 0 (started) and 1 (completed) of PayManager.disPatchPayEvent.
 */
public interface PayResultListener {
    void onPayStart();

    void onPayCompleted(int responseCode, PayResult payResult);
}
