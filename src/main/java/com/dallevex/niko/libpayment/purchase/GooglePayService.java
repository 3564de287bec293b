/*
 * Wraps one BillingClient and reports the store's steps to PayManager as pay events. Every store
 * call goes through whenReady, which connects first when needed, and returns a lazy Observable, so
 * nothing happens until it is subscribed. startPayFlowObservable keeps its emitter and order id in
 * fields. The client's purchase listener, onPurchasesUpdated, dispatches event 4 and then ends
 * that emitter, so only one purchase flow can be waited on at a time.
 */
package com.dallevex.niko.libpayment.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.libpayment.listener.ProductDetailsResponseListener;
import com.dallevex.niko.libpayment.server.bean.PayResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play billing. Store events go to PayManager's pay events: 2 when the store is ready, 3
 * when a purchase starts, 4 with the store's code when it ends. Nothing is bought here without
 * the store's own answer.
 */
public class GooglePayService implements PayService {
    private static final String TAG = "GooglePayService";

    /**
     * Built on the application context so the client does not hold the activity; its purchase
     * listener is onPurchasesUpdated.
     */
    private final BillingClient mBillingClient;
    /**
     * Held weakly because it is only needed to launch the flow. init replaces it, and an activity
     * that has been collected makes the flow fail with DEVELOPER_ERROR.
     */
    private WeakReference<Activity> mActivity;
    /**
     * The emitter of the flow awaiting the store's answer; it is set just before launch and
     * cleared by onPurchasesUpdated and dispose.
     */
    private ObservableEmitter<List<Purchase>> mPurchaseEmitter;
    private String mOrderId;

    public GooglePayService(Activity activity) {
        mActivity = new WeakReference<>(activity);
        mBillingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public void init(Activity context) {
        mActivity = new WeakReference<>(context);
        // Event 2 is sent only once the store is connected; a failed connection sends nothing,
        // since there is no emitter to report to.
        whenReady(() -> PayManager.getInstance().disPatchPayEvent(2, BillingClient.BillingResponseCode.OK, result(0)), null);
    }

    /** Runs the task once the store is connected; a failed connection goes to onFailed. */
    private void whenReady(Runnable task, ObservableEmitter<?> onFailed) {
        // When the client is already connected, the task runs at once on the caller's thread;
        // otherwise it runs from the setup callback.
        if (mBillingClient.isReady()) {
            task.run();
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else if (onFailed != null) {
                    onFailed.tryOnError(error(billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // tryOnError does nothing on an emitter that has already ended, so a disconnect
                // after success is not reported.
                if (onFailed != null) {
                    onFailed.tryOnError(new GooglePayResponseException(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "disconnected"));
                }
            }
        });
    }

    @Override
    public void startPayFlow(SkuDetails skuDetails, String orderId) {
        // The Observable's result is dropped and errors are only logged; callers learn the outcome
        // from pay events 3 and 4.
        startPayFlowObservable(skuDetails, orderId).subscribe(p -> { }, e -> KLog.error(TAG, e));
    }

    @Override
    public Observable<List<Purchase>> startPayFlowObservable(SkuDetails skuDetails, String orderId) {
        return Observable.create(emitter -> whenReady(() -> {
            Activity activity = mActivity.get();
            if (activity == null) {
                emitter.tryOnError(new GooglePayResponseException(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "no activity"));
                return;
            }
            // Stored before launchBillingFlow so that the listener finds the emitter when the
            // store answers.
            mPurchaseEmitter = emitter;
            mOrderId = orderId;
            PayManager.getInstance().disPatchPayEvent(3, BillingClient.BillingResponseCode.OK, result(0));
            // The order id goes to the store as the account id of this purchase.
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(orderId)
                    .build();
            // The launch code is only logged; the purchase itself ends in onPurchasesUpdated.
            BillingResult launch = mBillingClient.launchBillingFlow(activity, params);
            KLog.info(TAG, "launchBillingFlow code=" + launch.getResponseCode());
        }, emitter));
    }

    /** The store's answer to the purchase flow; it ends the pending startPayFlowObservable. */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        PayResult payResult = result(code);
        payResult.businessOrderId = mOrderId;
        PayManager.getInstance().disPatchPayEvent(4, code, payResult);
        // The emitter is taken and cleared before use, so a store update that arrives with no flow
        // pending only dispatches event 4.
        ObservableEmitter<List<Purchase>> emitter = mPurchaseEmitter;
        mPurchaseEmitter = null;
        if (emitter == null) {
            return;
        }
        // An OK code with a null purchase list still ends in an error carrying code OK. A cancel
        // ends in an error carrying the store's cancel code.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            emitter.onNext(purchases);
            emitter.onComplete();
        } else {
            emitter.tryOnError(error(billingResult));
        }
    }

    @Override
    public void queryProductDetails(String sku, ProductDetailsResponseListener listener) {
        // Errors other than GooglePayResponseException are reported as ERROR, and the list is null
        // whenever the code is not OK.
        queryProductDetails(BillingClient.SkuType.INAPP, Collections.singletonList(sku))
                .subscribe(list -> listener.onProductDetailsResponse(BillingClient.BillingResponseCode.OK, list),
                        e -> listener.onProductDetailsResponse(e instanceof GooglePayResponseException
                                ? ((GooglePayResponseException) e).getResponseCode() : BillingClient.BillingResponseCode.ERROR, null));
    }

    /** An empty answer counts as ITEM_UNAVAILABLE, so callers always get a product on success. */
    @Override
    public Observable<List<SkuDetails>> queryProductDetails(String itemType, List<String> list) {
        return Observable.create(emitter -> whenReady(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(itemType).setSkusList(list).build();
            mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    emitter.tryOnError(error(billingResult));
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    emitter.tryOnError(new GooglePayResponseException(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "no product"));
                } else {
                    emitter.onNext(new ArrayList<>(skuDetailsList));
                    emitter.onComplete();
                }
            });
        }, emitter));
    }

    @Override
    public Observable<String> consumeasync(String purchaseToken) {
        return Observable.create(emitter -> whenReady(() -> {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(params, (billingResult, token) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Emits the purchase token the store confirms as consumed, then completes.
                    emitter.onNext(token);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(error(billingResult));
                }
            });
        }, emitter));
    }

    @Override
    public void dispose() {
        // After endConnection, isReady is false, so a later call reconnects through whenReady.
        mBillingClient.endConnection();
        mPurchaseEmitter = null;
    }

    /** A pay event's result: the code, with balances unknown (-1) so that none is changed. */
    private static PayResult result(int code) {
        return new PayResult(code, -1, -1, -1, -1);
    }

    private static GooglePayResponseException error(BillingResult billingResult) {
        // Keeps the store's code so subscribers can read it through getResponseCode.
        return new GooglePayResponseException(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }
}
