package com.dallevex.niko.libpayment.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallevex.niko.libpayment.listener.ProductDetailsResponseListener;

import io.reactivex.Observable;

import java.util.List;

/**
 * The store side of payment: product lookup, the purchase flow and consuming.
 */
public interface PayService {

    void init(Activity context);

    void startPayFlow(SkuDetails skuDetails, String orderId);

    Observable<List<Purchase>> startPayFlowObservable(SkuDetails skuDetails, String orderId);

    /** Looks up the one product sku (in-app) and answers with the store's response code. */
    void queryProductDetails(String sku, ProductDetailsResponseListener productDetailsResponseListener);

    Observable<List<SkuDetails>> queryProductDetails(String itemType, List<String> list);

    Observable<String> consumeasync(String purchaseToken);

    void dispose();

    /**
     * A store call that did not succeed, with the store's response code (e.g. 3: billing
     * unavailable, 1: cancelled by the user).
     */
    class GooglePayResponseException extends Exception {
        private final int mResponseCode;

        public GooglePayResponseException(int responseCode, String message) {
            super("response code " + responseCode + ": " + message);
            mResponseCode = responseCode;
        }

        public int getResponseCode() {
            return mResponseCode;
        }
    }
}
