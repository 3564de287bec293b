package com.dallevex.niko.libpayment.listener;

import com.dallevex.niko.libpayment.server.bean.PayResult;

/**
 * Pay events 2 (store ready), 3 (purchase started) and 4 (purchase completed) of
 * PayManager.disPatchPayEvent.
 */
public interface PurchaseResultListener {
    void onPurchaseReady();

    void onPurchaseStart();

    void onPurchaseCompleted(int responseCode, PayResult payResult);
}
